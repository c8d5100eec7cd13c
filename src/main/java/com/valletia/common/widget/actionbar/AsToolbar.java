/*
 * Builds a title bar entirely in code: a vertical LinearLayout holding a 48dp v7 Toolbar and a 1px
 * bottom line. Inside the Toolbar, one FrameLayout overlays the left button row, the centered
 * single title, the centered two-tab title with its red badge, and the right button row. Callers
 * fill the rows through the getters rather than through menus. paddingStatusBar and the clamped
 * setPadding together decide where the bar sits below a translucent status bar.
 */
package com.valletia.common.widget.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.utils.DeviceUtil;

/**
 * 页面标题栏：v7 Toolbar 里放左侧按钮区、居中标题（或两个可切换的标题）、右侧按钮区，下方一条分割线。
 * 按钮（AsToolbarImage、AsToolbarText）加入 getToolbarLeftLin()/getToolbarRightLin()。
 */
public class AsToolbar extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF2A9DF4;

    private Toolbar toolbar;
    private LinearLayout toolbarLeftLin;
    private LinearLayout toolbarRightLin;
    private TextView toolbarTitle;
    private LinearLayout twoTitleToolbatTitle;
    private View bottomLine;

    public AsToolbar(Context context) {
        this(context, null);
    }

    public AsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A background given in XML is kept; otherwise the bar is white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        float density = getResources().getDisplayMetrics().density;

        toolbar = new Toolbar(context);
        // Removes the Toolbar's default content inset so the left row starts at the very edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // 48dp is converted with the display density, giving 144 px at density 3.
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        FrameLayout content = new FrameLayout(context);
        toolbar.addView(content, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbarLeftLin = new LinearLayout(context);
        toolbarLeftLin.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(toolbarLeftLin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        toolbarTitle = new TextView(context);
        toolbarTitle.setTextColor(Color.parseColor("#333333"));
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        toolbarTitle.setSingleLine(true);
        // The single title and the two-tab group both use Gravity.CENTER in the same FrameLayout.
        // They center on the whole bar, regardless of how wide the button rows are.
        content.addView(toolbarTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        twoTitleToolbatTitle = new LinearLayout(context);
        twoTitleToolbatTitle.setGravity(Gravity.CENTER_VERTICAL);
        // Stays hidden until getTwoTitleToolbatTitle() is called.
        twoTitleToolbatTitle.setVisibility(GONE);
        twoTitleToolbatTitle.addView(titleTab(context, R.id.toolbar_title_left));
        twoTitleToolbatTitle.addView(titleTab(context, R.id.toolbar_title_right));
        TextView redPoint = new TextView(context);
        redPoint.setId(R.id.fragment_inquiry_red_point);
        redPoint.setTextColor(Color.WHITE);
        redPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        redPoint.setGravity(Gravity.CENTER);
        // A 16dp square with an 8dp corner radius draws as a red circle. It stays hidden until a
        // caller finds it by id and shows it.
        redPoint.setMinWidth((int) (16 * density));
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(8 * density);
        redPoint.setBackgroundDrawable(dot);
        redPoint.setVisibility(GONE);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) (16 * density), (int) (16 * density));
        // Top gravity lifts the badge to the upper edge of the tab row, next to the right tab.
        dotParams.gravity = Gravity.TOP;
        twoTitleToolbatTitle.addView(redPoint, dotParams);
        content.addView(twoTitleToolbatTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        toolbarRightLin = new LinearLayout(context);
        toolbarRightLin.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(toolbarRightLin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The height 1 here is raw pixels, not dp.
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** 两标题之一：选中时为主题色，否则灰色 */
    private static TextView titleTab(Context context, int id) {
        TextView tab = new TextView(context);
        tab.setId(id);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        // ColorStateList uses the first matching entry, so the selected color must come before the
        // empty default set. Callers switch tabs with setSelected.
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{SELECTED_COLOR, Color.parseColor("#666666")}));
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public LinearLayout getToolbarLeftLin() {
        return toolbarLeftLin;
    }

    public LinearLayout getToolbarRightLin() {
        return toolbarRightLin;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    /** 两个可切换的标题（toolbar_title_left、toolbar_title_right 与未读数 fragment_inquiry_red_point），取出时显示 */
    public LinearLayout getTwoTitleToolbatTitle() {
        // Showing the group is a side effect of this getter. The single title is not hidden, so if
        // it has text, both appear at the center.
        twoTitleToolbatTitle.setVisibility(VISIBLE);
        return twoTitleToolbatTitle;
    }

    public void setTitle(String title) {
        toolbarTitle.setText(title);
        toolbarTitle.setVisibility(VISIBLE);
    }

    public void setBottomLineGone() {
        bottomLine.setVisibility(GONE);
    }

    /**
     * 顶部内边距为负（减去状态栏高度）的页面，状态栏由 SystemBarTintManager 着色并留出，
     * 标题栏本身不再上移，完整显示在着色条下方
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // A negative top becomes 0, while left, right and bottom pass through unchanged.
        // paddingStatusBar on this bar also goes through this override.
        super.setPadding(left, Math.max(top, 0), right, bottom);
    }

    /** 沉浸式状态栏下，顶部留出状态栏的高度 */
    public void paddingStatusBar() {
        paddingStatusBar(this);
    }

    /**
     * This public static form accepts only a RelativeLayout and forwards it to the shared View
     * version.
     */
    public static void paddingStatusBar(RelativeLayout view) {
        paddingStatusBar((View) view);
    }

    private static void paddingStatusBar(View view) {
        int statusBarHeight = DeviceUtil.getStatusBarHeight();
        // Adds the status bar height to the existing top padding, so 0 + 72 px gives a 72 px top
        // padding.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed positive height grows by the same amount, so 144 px becomes 216 px and the
        // content keeps its height. MATCH_PARENT and WRAP_CONTENT are negative constants and are
        // left alone.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
    }
}
