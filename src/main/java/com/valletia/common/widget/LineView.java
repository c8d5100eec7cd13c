/*
 * A View that fills the area inside its padding with one solid rectangle in the paint color. Its
 * height is heightPx plus vertical padding unless the parent fixes it exactly, in which case
 * setViewHeightPx has no effect.
 */
package com.valletia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分割线：在左右内边距之间画一条实线，默认 1px 高
 */
public class LineView extends View {

    private final Paint paint = new Paint();
    private int heightPx = 1;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5E5E5);
    }

    public void setViewHeightPx(int px) {
        heightPx = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Only an EXACTLY spec overrides heightPx. AT_MOST and UNSPECIFIED both give heightPx plus
        // top and bottom padding, so 1 + 4 + 4 = 9 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : heightPx + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        // Keeps at least one pixel drawn when the padding leaves no room.
        int bottom = Math.max(top + 1, getHeight() - getPaddingBottom());
        canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, paint);
    }
}
