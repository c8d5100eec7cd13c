/*
 * Keeps at most one CountDownTimers per View in a WeakHashMap. until replaces whatever timer the
 * view already had, and the two cancel methods stop one view's timer or all of them. A reused list
 * row therefore never drives two countdowns at once.
 */
package com.valletia.mobile.consultation.widget;

import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 列表行的倒计时管理：每个View最多一个倒计时，复用的行再次 until 时替换旧的
 */
public class CountDownTask {
    private final WeakHashMap<View, CountDownTimers> mTimers = new WeakHashMap<View, CountDownTimers>();

    private CountDownTask() {
    }

    public static CountDownTask create() {
        return new CountDownTask();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 倒计时到 deadline（elapsedRealtime 时钟），每 interval 毫秒回调 onTick，结束时回调 onFinish
     */
    public void until(View view, long deadline, long interval, CountDownTimers.OnCountDownListener listener) {
        // Cancelling first removes the old timer's pending tick, so a reused row never gets
        // callbacks from two countdowns at once.
        cancel(view);
        CountDownTimers timer = new CountDownTimers(view, deadline, interval, listener);
        mTimers.put(view, timer);
        timer.start();
    }

    public void cancel(View view) {
        CountDownTimers timer = mTimers.remove(view);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void cancel() {
        // A snapshot of the values is cancelled, and then the map is emptied in one step.
        for (CountDownTimers timer : new ArrayList<CountDownTimers>(mTimers.values())) {
            timer.cancel();
        }
        mTimers.clear();
    }
}
