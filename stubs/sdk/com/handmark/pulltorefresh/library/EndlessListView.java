/*
 * Stand-in for the pull-to-refresh widget library's EndlessListView: a ListView that asks its
 * loading listener for more rows when its last row shows, with a "正在加载..." footer while they
 * load; loadingCompleted() ends one load, allLoadingComplete() stops asking until
 * resetAllLoadingComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class EndlessListView extends ListView {

    public interface PullLoadingListViewListener {
        /** The last row shows: load the next rows, then call loadingCompleted(). */
        void onLoading();
    }

    private final TextView footerText;
    private PullLoadingListViewListener loadingListener;
    private OnScrollListener onScrollListener;
    private boolean loading;
    private boolean allLoaded;

    public EndlessListView(Context context) {
        this(context, null);
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the text sits in a holder, so that hiding it leaves no empty row
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setTextColor(Color.GRAY);
        footerText.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(View.GONE);
        footer.addView(footerText);
        addFooterView(footer, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                if (rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // after the current scroll or layout pass
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
    }

    public void setLoadingListener(PullLoadingListViewListener listener) {
        loadingListener = listener;
    }

    /** Another listener of the scrolling; the endless loading goes on. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** One load has ended (with or without rows): the footer goes, and the end may ask again. */
    public void loadingCompleted() {
        loading = false;
        footerText.setVisibility(View.GONE);
    }

    /** There are no more rows: the end asks no more. */
    public void allLoadingComplete() {
        allLoaded = true;
        loading = false;
        footerText.setVisibility(View.GONE);
    }

    /** There may be more rows again (after a refresh from the start). */
    public void resetAllLoadingComplete() {
        allLoaded = false;
    }

    private void loadMore() {
        if (loading || allLoaded || loadingListener == null) {
            return;
        }
        loading = true;
        footerText.setVisibility(View.VISIBLE);
        loadingListener.onLoading();
    }
}
