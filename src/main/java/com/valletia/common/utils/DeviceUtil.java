/*
 * Static helpers that read screen metrics, status bar height and version name through the
 * application context returned by ToolsUtil. Activity-based helpers open the dialer and show or
 * hide the soft keyboard, and one helper checks the running processes to tell whether the app is
 * in the foreground.
 */
package com.valletia.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 设备信息：屏幕尺寸、单位换算、输入法、版本等
 */
public class DeviceUtil {

    /**
     * Every metrics-based method depends on ToolsUtil.getApplicationContext returning a context.
     */
    private static Context context() {
        return ToolsUtil.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, which truncates
        // to 15, and 3dp gives 4.5+0.5 = 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        // The same rounding in reverse: 45px at density 2 gives 22.5+0.5, which truncates to 23dp.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHight() {
        return metrics().heightPixels;
    }

    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; if it is absent, 24dp is
        // converted to pixels instead (72px at density 3).
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : dip2px(24);
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the app's own package cannot be found.
            return "";
        }
    }

    public static String GetDeviceName() {
        return Build.MODEL;
    }

    /** 打开拨号界面，由用户确认拨出 */
    public static void callPhoneNum(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer, and the number goes into the tel: Uri as given.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static boolean checkCameraDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static void hideIme(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showIme(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 本应用是否不在前台
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A missing process list is treated as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches the process named after the package; only IMPORTANCE_FOREGROUND counts as
            // foreground, and no match means background.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
