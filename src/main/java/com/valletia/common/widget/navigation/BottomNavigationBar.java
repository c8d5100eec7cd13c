/*
 * A bottom navigation bar built from BottomNavigationItem entries. addItem collects them, and
 * initialise builds one equal-width tab per item with an icon, a title and an optional badge, then
 * selects a starting tab silently. selectedPosition changes only through selectTab, which restyles
 * the old and new tabs through bindTab and then reports unselect and select, or reselect, to the
 * listener. items and tabViews must stay aligned by index, because bindTab finds a tab's views by
 * position.
 */
package com.valletia.common.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：addItem 加入各项后 initialise 生成视图（各项等宽）。
 * 点击或 selectTab(position) 切换并回调 OnTabSelectedListener；selectTab(position, false) 只切换不回调。
 */
public class BottomNavigationBar extends FrameLayout {

    /** 未设背景时的底色，以及未选中项的文字颜色 */
    private static final int DEFAULT_BACKGROUND = 0xFF1E88E5;
    /**
     * Alpha 0xCC is 204 of 255, so unselected text is white at about 80% opacity.
     */
    private static final int INACTIVE_TEXT = 0xCCFFFFFF;

    private final List<BottomNavigationItem> items = new ArrayList<BottomNavigationItem>();
    /**
     * Holds one tab view per item, at the same index, once initialise has run.
     */
    private final List<View> tabViews = new ArrayList<View>();
    private final LinearLayout container;
    private OnTabSelectedListener listener;
    private int firstSelectedPosition;
    /**
     * -1 means no tab is selected. It is reset whenever the tab views are rebuilt or cleared.
     */
    private int selectedPosition = -1;
    private int mode;
    private int backgroundStyle;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps a background set through XML attributes; only a missing one gets the default
        // colour.
        if (getBackground() == null) {
            setBackgroundColor(DEFAULT_BACKGROUND);
        }
        container = new LinearLayout(context);
        // The tab row is a fixed 56dp tall, whatever this view's own height.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        // Only records the item; it gets no view until initialise runs.
        items.add(item);
        return this;
    }

    /** 排列方式（各项总是等宽排列） */
    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** 背景样式（底色不随选中项变化） */
    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelectedPosition = position;
        return this;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** 移除所有项 */
    public void clearAll() {
        // Views and both lists are cleared together so items and tabViews stay aligned.
        container.removeAllViews();
        items.clear();
        tabViews.clear();
        selectedPosition = -1;
    }

    /** 按已加入的项生成视图，并不回调地选中 setFirstSelectedPosition 的那一项 */
    public void initialise() {
        // Rebuilding from scratch lets initialise run again after more addItem calls. Resetting
        // the selection stops the later selectTab from being treated as a reselect that skips
        // restyling.
        container.removeAllViews();
        tabViews.clear();
        selectedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // The icon is child 0 and the title child 1 of column, and column is child 0 of tab.
            // bindTab reads them back by these indices.
            column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            column.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (item.badgeItem != null) {
                TextView badge = new TextView(getContext());
                badge.setTextColor(Color.WHITE);
                badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                badge.setGravity(Gravity.CENTER);
                badge.setMinWidth(dp(16));
                badge.setPadding(dp(3), 0, dp(3), 0);
                // Anchored at the top centre and shifted 18dp right, which places the badge toward
                // the right of the icon.
                LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                badgeParams.leftMargin = dp(18);
                badgeParams.topMargin = dp(4);
                tab.addView(badge, badgeParams);
                // Binding applies any badge settings made before initialise.
                item.badgeItem.bind(badge);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks always notify the listener, including a reselect of the current tab.
                    selectTab(position, true);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
            // Every tab starts unselected, which also passes false to the badge's onTabSelected.
            bindTab(i, false);
        }
        if (!items.isEmpty()) {
            // firstSelectedPosition is clamped into range: with 4 items, 7 selects 3 and -2
            // selects 0. The listener is not told of this first choice.
            selectTab(Math.max(0, Math.min(firstSelectedPosition, items.size() - 1)), false);
        }
    }

    private void bindTab(int position, boolean selected) {
        BottomNavigationItem item = items.get(position);
        // These casts rely on the view tree built in initialise.
        ViewGroup column = (ViewGroup) ((ViewGroup) tabViews.get(position)).getChildAt(0);
        ImageView icon = (ImageView) column.getChildAt(0);
        TextView title = (TextView) column.getChildAt(1);
        // The active icon is shown when the tab is selected or when no inactive icon was set.
        int iconRes = selected || item.inactiveIconResource == 0 ? item.iconResource : item.inactiveIconResource;
        icon.setImageResource(iconRes);
        // A selected tab uses the item's active colour if set, otherwise white. An unselected tab
        // uses translucent white.
        title.setTextColor(selected && item.activeColorResource != 0
                ? ContextCompat.getColor(getContext(), item.activeColorResource)
                : selected ? Color.WHITE : INACTIVE_TEXT);
        if (item.badgeItem != null) {
            // Called for both states; only a selection with hideOnSelect set hides the badge.
            item.badgeItem.onTabSelected(selected);
        }
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    /**
     * @param callListener 为 false 时只切换显示，不回调
     */
    public void selectTab(int position, boolean callListener) {
        // Out-of-range positions are ignored, including any call made before initialise has built
        // tabs.
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        int old = selectedPosition;
        // Choosing the current tab restyles nothing and only calls onTabReselected when
        // callListener is true.
        if (old == position) {
            if (callListener && listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        if (old >= 0) {
            bindTab(old, false);
        }
        bindTab(position, true);
        // Set before the callbacks, so a listener reading getCurrentSelectedPosition sees the new
        // tab.
        selectedPosition = position;
        if (callListener && listener != null) {
            // Unselect is reported before select, and only when a tab was selected before.
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(position);
        }
    }

    public int getCurrentSelectedPosition() {
        // Returns -1 until initialise selects a tab, and again after clearAll.
        return selectedPosition;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void unHide() {
        setVisibility(VISIBLE);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
