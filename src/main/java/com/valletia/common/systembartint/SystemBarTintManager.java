/*
 * Colors the status bar by laying a plain View, one status bar tall, over the top of the window's
 * decor view and padding the content view down by the same height. The navigation bar is colored
 * through the window API on Lollipop and later. setStatusBarTintColor has no effect until
 * setStatusBarTintEnabled has been called with true.
 */
package com.valletia.common.systembartint;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valletia.common.utils.DeviceUtil;

/**
 * 状态栏/导航栏着色。启用后在窗口顶部放一个状态栏高度的着色视图，页面内容从它下方开始。
 */
public class SystemBarTintManager {

    private final Window window;
    private View statusBarTintView;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        // The tint view and the padding are added only once; later calls just toggle visibility,
        // and disabling keeps the top padding.
        if (enabled && statusBarTintView == null) {
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View content = decor.findViewById(android.R.id.content);
            // The top padding equals the status bar height, so content starts below the tint view
            // instead of behind it.
            content.setPadding(content.getPaddingLeft(), DeviceUtil.getStatusBarHeight(), content.getPaddingRight(),
                    content.getPaddingBottom());
            statusBarTintView = new View(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            decor.addView(statusBarTintView, params);
        }
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        // Calls are ignored until the tint is enabled; the view is non-null whenever the flag is
        // true.
        if (!statusBarTintEnabled) {
            return;
        }
        statusBarTintView.setBackgroundColor(color);
    }

    public void setNavigationBarTintColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }
}
