/*
 * Holds one tab's settings. The icon and title are fixed at construction, the rest come from
 * chained setters, and BottomNavigationBar reads the fields directly within the package.
 */
package com.valletia.common.widget.navigation;

/**
 * 底部导航的一项：选中图标、未选中图标、标题、选中时的文字颜色和角标
 */
public class BottomNavigationItem {

    final int iconResource;
    final String title;
    /**
     * 0 means unset, and the bar then shows iconResource even when the tab is unselected.
     */
    int inactiveIconResource;
    /**
     * 0 means unset, and selected text is then white.
     */
    int activeColorResource;
    BadgeItem badgeItem;

    public BottomNavigationItem(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }

    public BottomNavigationItem setActiveColorResource(int colorRes) {
        activeColorResource = colorRes;
        return this;
    }

    public BottomNavigationItem setInactiveIconResource(int iconRes) {
        inactiveIconResource = iconRes;
        return this;
    }

    public BottomNavigationItem setBadgeItem(BadgeItem badgeItem) {
        this.badgeItem = badgeItem;
        return this;
    }
}
