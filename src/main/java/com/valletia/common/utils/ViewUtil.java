/*
 * Builds rounded GradientDrawable backgrounds, pressed-state button selectors, alpha-adjusted
 * colors and a short layout transition in code, without XML resources.
 */
package com.valletia.common.utils;

import android.animation.LayoutTransition;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的背景与动画
 */
public class ViewUtil {

    /** 纯色圆角背景 */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(bgColor);
        return drawable;
    }

    /**
     * 按下时换色的按钮背景。postion: 0 左下圆角，1 右下圆角，-1 下方两角，其余值四角圆角
     */
    public static Drawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first matching entry and the empty set matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, corner(pressColor, radius, postion));
        selector.addState(new int[]{}, corner(normalColor, radius, postion));
        return selector;
    }

    private static Drawable corner(int color, float r, int postion) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float[] radii;
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. So indices 6 and 7 round only bottom-left, and indices 4 and 5 round
        // bottom-right.
        if (postion == 0) {
            radii = new float[]{0, 0, 0, 0, 0, 0, r, r};
        } else if (postion == 1) {
            radii = new float[]{0, 0, 0, 0, r, r, 0, 0};
        } else if (postion == -1) {
            radii = new float[]{0, 0, 0, 0, r, r, r, r};
        } else {
            radii = new float[]{r, r, r, r, r, r, r, r};
        }
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /** baseColor 换成 alpha（0~1，超出范围时取边界值）的透明度 */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is clamped to 0..1, scaled by 255 and truncated: 0.5 gives 127, and 1.5 gives 255.
        // The base color's own alpha is discarded.
        int a = (int) (Math.min(1f, Math.max(0f, alpha)) * 255);
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /** 子视图出现/消失时的默认过渡动画 */
    public static LayoutTransition getLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        // Sets 200 ms for every animation type of the transition.
        transition.setDuration(200);
        return transition;
    }
}
