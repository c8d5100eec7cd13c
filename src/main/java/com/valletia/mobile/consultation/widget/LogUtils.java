/*
 * Writes debug messages to Logcat under one fixed tag, gated by the compile-time DEBUG switch.
 */
package com.valletia.mobile.consultation.widget;

import android.util.Log;

class LogUtils {

    private static final String TAG = "CountDown";
    private static final boolean DEBUG = false;

    public static void d(String msg){
        if(DEBUG){
            Log.d(TAG, msg);
        }
    }
}
