/*
 * Paints an on/off switch itself instead of using CompoundButton's drawable: a pill-shaped track
 * whose color follows isChecked(), with a white round thumb at the left end when off and the right
 * end when on. Clicking toggles the checked state through CompoundButton, and the thumb jumps
 * without animation. The default size is 50x30dp.
 */
package com.valletia.common.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条加圆形滑块，打开时底条为绿色、滑块在右侧；点击切换
 */
public class SwitchButton extends CompoundButton {

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default check drawable and the background are dropped so only what onDraw paints is
        // visible. onDraw does not call super, so any button text is not drawn either.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height is the corner radius that turns the track into a pill, and it is also
        // the thumb's center y and its distance from either end.
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb is 8% of the height smaller than half the track height. At a 60px height the
        // radius is 30 and the inset 4.8, giving a thumb radius of 25.2, centered at x=30 when off
        // or at width-30 when on.
        float inset = height * 0.08f;
        float cx = isChecked() ? getWidth() - radius : radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
