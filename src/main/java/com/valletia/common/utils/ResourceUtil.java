/*
 * Looks up colors, drawables and strings through the application Context from ToolsUtil, so
 * callers need no Context of their own. ContextCompat handles the API-level differences for colors
 * and drawables.
 */
package com.valletia.common.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 通过应用 Context 读取资源
 */
public class ResourceUtil {

    /** 默认间距 10dp */
    private static final int DEFAULT_SPACING_DP = 10;

    public static int getColor(int resId) {
        return ContextCompat.getColor(ToolsUtil.getApplicationContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(ToolsUtil.getApplicationContext(), resId);
    }

    public static String getString(int resId) {
        return ToolsUtil.getApplicationContext().getString(resId);
    }

    /**
     * The 10dp default is converted to pixels by DeviceUtil.dip2px on every call.
     */
    public static int getDimenDefalutSpacing() {
        return DeviceUtil.dip2px(DEFAULT_SPACING_DP);
    }
}
