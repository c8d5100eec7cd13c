/*
 * Holds a badge's text, colour, border and visibility, and pushes them into a TextView once one is
 * bound. Each setter that affects appearance calls refresh, which does nothing until bind supplies
 * the view. Settings made before the bar is built are therefore applied at bind time. The
 * navigation bar calls onTabSelected when its tab is restyled, which hides the badge if
 * hideOnSelect is set.
 */
package com.valletia.common.widget.navigation;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * 底部导航某一项右上角的角标（如未读数）。设置在 BottomNavigationItem 上，initialise 后生效。
 */
public class BadgeItem {

    /**
     * A colour resource id, where 0 means unset and the badge falls back to red.
     */
    private int backgroundColorResource;
    private int borderWidth;
    private boolean hideOnSelect;
    private String text;
    private boolean hidden;
    private TextView textView;

    public BadgeItem setBackgroundColorResource(int colorRes) {
        backgroundColorResource = colorRes;
        refresh();
        return this;
    }

    public BadgeItem setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        refresh();
        return this;
    }

    /**
     * Takes effect at the next onTabSelected(true); it does not refresh the view.
     */
    public BadgeItem setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
        return this;
    }

    public BadgeItem setText(String text) {
        this.text = text;
        refresh();
        return this;
    }

    public void show() {
        hidden = false;
        refresh();
    }

    public void hide() {
        hidden = true;
        refresh();
    }

    /** 由 BottomNavigationBar 在生成该项的视图时调用 */
    void bind(TextView view) {
        textView = view;
        refresh();
    }

    /** 所在项被选中/取消选中 */
    void onTabSelected(boolean selected) {
        // This only hides the badge; deselecting never shows it again, so show must be called for
        // that.
        if (selected && hideOnSelect) {
            hide();
        }
    }

    private void refresh() {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        GradientDrawable background = new GradientDrawable();
        // A large corner radius gives the badge rounded ends.
        background.setCornerRadius(100);
        background.setColor(backgroundColorResource != 0
                ? ContextCompat.getColor(textView.getContext(), backgroundColorResource) : Color.RED);
        if (borderWidth > 0) {
            background.setStroke(borderWidth, Color.WHITE);
        }
        textView.setBackgroundDrawable(background);
        // The badge is gone after hide or when no text is set. An empty string still shows an
        // empty badge.
        textView.setVisibility(hidden || text == null ? View.GONE : View.VISIBLE);
    }
}
