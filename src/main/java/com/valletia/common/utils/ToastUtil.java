/*
 * Shows toasts with the application Context from any thread. Null or empty text is dropped, a call
 * on the main thread shows the toast at once, and calls from other threads are posted to a
 * main-looper Handler.
 */
package com.valletia.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 应用级 Toast，可在任意线程调用
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(ResourceUtil.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(final String msg, final int duration) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ToolsUtil.getApplicationContext(), msg, duration).show();
            }
        };
        // Running directly on the main thread avoids waiting one message turn for the toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
