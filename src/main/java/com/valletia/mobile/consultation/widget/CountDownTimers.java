/*
 * Runs one countdown on the main-thread Handler. start posts a tick that compares the deadline
 * with SystemClock.elapsedRealtime, calls onTick, and reposts itself until the time is up; it then
 * calls onFinish once. cancel sets the flag and removes the pending tick, and start clears the
 * flag and reposts, so one timer can be restarted.
 */
package com.valletia.mobile.consultation.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 绑定在一个View上的倒计时：到 deadline（SystemClock.elapsedRealtime 时钟）为止，每 interval 毫秒回调一次
 */
public class CountDownTimers {

    public interface OnCountDownListener {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }

    /**
     * All timers share one Handler on the main looper, so onTick and onFinish run on the UI
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final View mView;
    private final long mDeadline;
    private final long mInterval;
    private final OnCountDownListener mListener;
    private boolean mCancelled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long left = mDeadline - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // The flag is set before onFinish, so a tick that is already queued returns at
                // once instead of reporting again.
                mCancelled = true;
                mListener.onFinish(mView);
                return;
            }
            mListener.onTick(mView, left);
            // the next tick comes on the interval boundary, or at the deadline if it is nearer
            long delay = left % mInterval == 0 ? mInterval : left % mInterval;
            // Example: with interval 1000 and 2500 ms left, the delay is 2500 % 1000 = 500, so
            // later ticks see about 2000 and 1000 left. With 3000 left the remainder is 0, so the
            // delay is a full 1000.
            HANDLER.postDelayed(this, Math.min(delay, left));
        }
    };

    public CountDownTimers(View view, long deadline, long interval, OnCountDownListener listener) {
        mView = view;
        mDeadline = deadline;
        // A zero or negative interval becomes 1000 ms, which also keeps the modulo in the tick
        // from dividing by zero.
        mInterval = interval > 0 ? interval : 1000L;
        mListener = listener;
    }

    public void start() {
        mCancelled = false;
        // Removing before posting means a second start call does not queue a second chain of
        // ticks.
        HANDLER.removeCallbacks(mTick);
        HANDLER.post(mTick);
    }

    public void cancel() {
        mCancelled = true;
        HANDLER.removeCallbacks(mTick);
    }
}
