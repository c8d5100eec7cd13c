/*
 * Draws one dot per ViewPager page, filling the selected page's dot with a separate color.
 * setViewPager registers this view as the pager's page-change listener and observes the pager's
 * adapter, so a change in page count remeasures and redraws. The observer is dropped on detach and
 * registered again on attach. Page-change callbacks update the highlighted page and are then
 * forwarded to the optional listener. The highlight changes only in onPageSelected, so it jumps
 * between dots rather than sliding during a scroll.
 */
package com.valletia.common.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点页码：每页一个圆点（pageColor，可描边），当前页为 fillColor
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp by default. Dots are spaced 4x radius center to center, so each
     * gap equals one dot diameter.
     */
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * The adapter the observer is currently registered with, kept so it can be unregistered before
     * another adapter is watched.
     */
    private PagerAdapter observedAdapter;
    /**
     * A change in page count alters the measured width, so both a new layout and a redraw are
     * requested.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x88FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Width 0 with a transparent color means no outline. onDraw strokes only when the width is
        // above 0, because a zero-width Paint stroke still draws a hairline.
        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(0x00000000);
        fillPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Moves the listener from the previous pager to the new one, watches the adapter the pager
     * holds at this moment, and takes the pager's current item as the highlighted page. An adapter
     * set on the pager later is observed only after the next attach or setViewPager call.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        observeAdapter(pager.getAdapter());
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the pager's current adapter, so an adapter swapped while the view was
        // detached is picked up.
        observeAdapter(viewPager == null ? null : viewPager.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the adapter, which removes this view's observer from the adapter's
        // observer list while it is detached.
        observeAdapter(null);
        super.onDetachedFromWindow();
    }

    /** 页面变化也转给这个监听 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // Reads the count live from the pager's adapter, and returns 0 without a pager or an
        // adapter.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width covers count dots plus count-1 gaps of one diameter each, plus 1px for
        // rounding. A 6px radius and 4 dots give 48 + 36 + 1 = 85px, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        // The height is one dot diameter plus the outline width plus 1px.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centers the row of dots within the padded area. With radius 6, spacing 24 and 4 dots,
        // the centers span 72px, starting (contentWidth - 72)/2 after the left padding.
        float spacing = radius * 4;
        float totalWidth = (count - 1) * spacing;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            // The outline is drawn over the filled dot with the same center and radius.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection changes which dot is highlighted. Scroll callbacks are just forwarded.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
