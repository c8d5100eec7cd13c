/*
 * Draws a spinning loading arc. Each onDraw paints a 270-degree stroke starting at the current
 * angle, then advances the angle and schedules the next frame, so the view animates itself for as
 * long as it is shown. When the parent imposes no size, it takes 40dp square.
 */
package com.valletia.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中动画：一段转动的圆弧，默认 40dp 见方
 */
public class YYKLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public YYKLoadingView(Context context) {
        this(context, null);
    }

    public YYKLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF2A9DF4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width so the round-capped stroke, half of which
        // lies outside the path, stays inside the view. At density 2 an 80px view gets a 6px
        // stroke and an oval from 6 to 74.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        // New frames are posted only while isShown() is true. At 8 degrees every 16 ms, one turn
        // takes 45 frames, about 0.72 s. Once the view is hidden, no frame is posted until
        // something redraws it.
        if (isShown()) {
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }
}
