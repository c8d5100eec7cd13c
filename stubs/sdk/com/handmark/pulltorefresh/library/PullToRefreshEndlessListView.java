/*
 * Stand-in for the pull-to-refresh widget library's PullToRefreshEndlessListView: an
 * EndlessListView (which asks for more rows at its end) that can be pulled down to refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshEndlessListView extends PullToRefreshAdapterViewBase<EndlessListView> {

    public PullToRefreshEndlessListView(Context context) {
        super(context);
    }

    public PullToRefreshEndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected EndlessListView createRefreshableView(Context context, AttributeSet attrs) {
        return new EndlessListView(context, attrs);
    }
}
