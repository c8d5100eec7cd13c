/*
 * A horizontal ruler for picking an integer from 1 to 100. mOffset is the scroll position in
 * pixels, and mValue comes from rounding mOffset to the nearest tick. Drags go through
 * scrollOffset, which clamps the offset, updates the value and calls the listener. Release moves
 * the offset back onto the chosen tick. onDraw places every tick relative to a fixed center line,
 * so the value under that line is the selection.
 */
package com.valletia.mobile.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 年龄刻度尺：左右拖动选择 MIN_VALUE 到 MAX_VALUE 之间的整数，中线所指为当前值，值变化时回调 OnValueChangeListener
 */
public class Ruler extends View {
    /**
     * Value range and starting value. Both the offset bounds and the tick loop in onDraw derive
     * from these.
     */
    private static final int MIN_VALUE = 1;
    private static final int MAX_VALUE = 100;
    private static final int DEFAULT_VALUE = 25;

    /**
     * Pixel distance between adjacent values: 10dp, for example 30 px at density 3.
     */
    private final float mSpacing;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 当前值在刻度上的位置（单位：像素，0 对应 MIN_VALUE） */
    private float mOffset;
    private float mLastX;
    private int mValue = DEFAULT_VALUE;
    private OnValueChangeListener mListener;

    public Ruler(Context context) {
        this(context, null);
    }

    public Ruler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ruler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = 10 * density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(density);
        mIndicatorPaint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
        mIndicatorPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Puts the default value under the center line: (25 - 1) × 10dp = 240dp.
        mOffset = (DEFAULT_VALUE - MIN_VALUE) * mSpacing;
    }

    /**
     * Reports the current value as soon as a listener is attached, so the caller gets the starting
     * value without a drag.
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is eight spacings (80dp), adjusted to the parent's constraint by
        // resolveSize.
        int height = resolveSize((int) (mSpacing * 8), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        int height = getHeight();
        for (int v = MIN_VALUE; v <= MAX_VALUE; v++) {
            // The tick position moves left as the offset grows. For example, with width 1000,
            // spacing 30 and offset 720 (value 25), v = 25 lands at 500 + 720 - 720 = 500, which
            // is the center.
            float x = center + (v - MIN_VALUE) * mSpacing - mOffset;
            // Ticks more than one spacing outside the view are skipped. The loop still visits all
            // 100 values.
            if (x < -mSpacing || x > getWidth() + mSpacing) {
                continue;
            }
            // Multiples of 10 get the longest line and a number, multiples of 5 a medium line, and
            // the rest a short one.
            boolean major = v % 10 == 0;
            boolean middle = v % 5 == 0;
            float length = major ? height * 0.5f : middle ? height * 0.35f : height * 0.2f;
            canvas.drawLine(x, 0, x, length, mLinePaint);
            if (major) {
                canvas.drawText(String.valueOf(v), x, height * 0.5f + mTextPaint.getTextSize() * 1.2f, mTextPaint);
            }
        }
        // Drawn after the ticks so the indicator line sits on top of them.
        canvas.drawLine(center, 0, center, height * 0.6f, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag once it has
                    // started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes dx positive, which raises the offset and brings
                // larger values under the center.
                scrollOffset(mLastX - event.getX());
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snap to the nearest tick
                mOffset = (mValue - MIN_VALUE) * mSpacing;
                // mValue was already rounded in scrollOffset, so resetting mOffset from it lands
                // exactly on that tick. The value does not change here, so the listener is not
                // called.
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollOffset(float dx) {
        // The offset is kept within [0, 99 × spacing]. Value 1 is the left bound and value 100 the
        // right bound.
        float max = (MAX_VALUE - MIN_VALUE) * mSpacing;
        mOffset = Math.max(0, Math.min(max, mOffset + dx));
        // Rounds to the nearest tick. For example, offset 245 with spacing 30 gives 8.17, which
        // rounds to 8, so the value is 9. The listener fires only when this differs from the
        // previous value.
        int value = MIN_VALUE + Math.round(mOffset / mSpacing);
        if (value != mValue) {
            mValue = value;
            if (mListener != null) {
                mListener.onValueChange(mValue);
            }
        }
        invalidate();
    }
}
