/*
 * Thin wrappers over android.util.Log. The one-argument overloads use the fixed tag "valletia",
 * the others take the caller's tag, and every message goes through String.valueOf, so a null
 * message is logged as the text "null".
 */
package com.valletia.common.utils;

import android.util.Log;

/**
 * 日志工具，统一标记为 "valletia"（未给出 tag 时）
 */
public class LogUtil {

    private static final String TAG = "valletia";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The exception's toString() becomes the log message, and the exception itself supplies the
     * stack trace.
     */
    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
