/*
 * Runs countdowns keyed by a string in a static map. Starting a key cancels and replaces its
 * running timer, and a finished timer removes its entry before calling back. Callbacks run on the
 * Looper of the thread that calls startTimer, so call it from the main thread.
 */
package com.valletia.common.utils;

import android.os.CountDownTimer;

import com.valletia.common.widget.ITimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码倒计时。每个 key（手机号）同一时间只有一个计时器，重新开始时取消旧的。
 */
public class TimerUtil {

    private static final Map<String, CountDownTimer> TIMERS = new HashMap<String, CountDownTimer>();

    public static void startTimer(long millisInFuture, long countDownInterval, final String key,
                                  final ITimer.ITimerCallBack callBack) {
        // Cancelling first means the replaced timer sends no further onTick or onFinish to its
        // callback.
        CountDownTimer old = TIMERS.remove(key);
        if (old != null) {
            old.cancel();
        }
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                callBack.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                TIMERS.remove(key);
                callBack.onFinish();
            }
        };
        TIMERS.put(key, timer);
        timer.start();
    }
}
