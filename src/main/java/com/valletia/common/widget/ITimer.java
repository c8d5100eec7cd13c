/*
 * Callbacks for TimerUtil.startTimer: onTick each interval, onFinish when time runs out.
 */
package com.valletia.common.widget;

/**
 * 倒计时（见 TimerUtil.startTimer）
 */
public interface ITimer {

    /**
     * 倒计时回调，在主线程调用
     */
    interface ITimerCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
