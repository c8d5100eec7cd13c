/*
 * Keeps the Android Context passed to its constructor in a private field.
 */
package com.valletia.common.utils;

import android.content.Context;

public class JavaScriptInterface {
    private Context mContext;

    public JavaScriptInterface(Context context) {
        this.mContext = context;
    }

}
