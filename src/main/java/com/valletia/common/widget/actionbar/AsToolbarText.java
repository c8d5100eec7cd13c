/*
 * A toolbar button showing one line of text. The LinearLayout centres a single TextView, styled
 * dark grey at 15sp with side padding. initializeViews later supplies the label and the click
 * handler.
 */
package com.valletia.common.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏文字按钮（与 AsToolbarImage 并列放在 AsToolbar 的左右按钮区）
 */
public class AsToolbarText extends LinearLayout {

    private final TextView textView;

    public AsToolbarText(Context context) {
        this(context, null);
    }

    public AsToolbarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 12dp converted to pixels by screen density, e.g. 12 × 2.0 = 24px on a density-2 screen;
        // the cast truncates any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initializeViews(String text, View.OnClickListener listener) {
        textView.setText(text);
        // The listener goes on this layout rather than the inner TextView, so a tap anywhere
        // inside the layout's bounds triggers it.
        setOnClickListener(listener);
    }
}
