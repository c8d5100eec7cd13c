/*
 * Advances a ViewPager on a timer. startCarousel sets a flag and posts the next-page runnable 4 s
 * ahead, and the runnable reposts itself after each step. schedule() is the only place that posts,
 * and it removes any pending post first, so at most one step is queued. A touch down cancels the
 * pending step, and a touch up or cancel restarts the full 4 s wait. Detaching cancels the step,
 * and reattaching reschedules it if the flag is set.
 */
package com.valletia.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startCarousel 后每 4 秒翻到下一页（最后一页后回到第一页），
 * 手指按住时暂停，离开窗口时停止。
 */
public class AutoViewPager extends ViewPager {

    private static final long INTERVAL = 4000;

    private boolean carousel;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // A pager with no adapter or a single page is not moved but is still rescheduled. Past
            // the last page it wraps to 0 without smooth scroll: with 3 pages on page 2, item
            // becomes 3 and it jumps to page 0, while from page 0 it smooth-scrolls to page 1.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int item = getCurrentItem() + 1;
                setCurrentItem(item >= getAdapter().getCount() ? 0 : item, item < getAdapter().getCount());
            }
            schedule();
        }
    };

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCarousel() {
        carousel = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (carousel) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }
}
