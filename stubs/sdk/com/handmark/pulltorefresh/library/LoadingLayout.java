/*
 * Stand-in for the pull-to-refresh widget library: the bar above (or below) the content that
 * shows how far it is pulled and that it is refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView label;
    private final TextView lastUpdated;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        lastUpdated = new TextView(context);
        lastUpdated.setTextColor(Color.GRAY);
        lastUpdated.setTextSize(12);
        lastUpdated.setVisibility(View.GONE);
        addView(label);
        addView(lastUpdated);
    }

    void setText(CharSequence text) {
        label.setText(text);
    }

    CharSequence getText() {
        return label.getText();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        lastUpdated.setText(text);
        lastUpdated.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
