/*
 * A FrameLayout in which every child other than the three inflated state views counts as content.
 * setViewState shows only the view for the chosen state, hides the rest, and stores the state so
 * that content added later follows it. The state views are added in the constructor, before any
 * XML children, so content children come after them.
 */
package com.valletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valletia.client.R;

/**
 * 在正文、加载中、加载失败、无数据四种视图之间切换的容器。
 * 正文是加入的其它子视图；另外三种来自 R.layout.comm_state_loading（含 R.id.comm_loading_yykLoading）、
 * comm_state_error（含 R.id.common_errorview_fail）和 comm_state_empty（含 R.id.common_emptyview_img、
 * R.id.common_emptyview_tv）。开始时显示正文。
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private final View loadingView;
    private final View errorView;
    private final View emptyView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false keeps each layout root's LayoutParams, which are then
        // passed to addView.
        loadingView = inflater.inflate(R.layout.comm_state_loading, this, false);
        errorView = inflater.inflate(R.layout.comm_state_error, this, false);
        emptyView = inflater.inflate(R.layout.comm_state_empty, this, false);
        // super.addView bypasses the override below, which would treat the state views as content.
        // The setViewState call then hides them.
        super.addView(loadingView, -1, loadingView.getLayoutParams());
        super.addView(errorView, -1, errorView.getLayoutParams());
        super.addView(emptyView, -1, emptyView.getLayoutParams());
        setViewState(ViewState.CONTENT);
    }

    /** 正文子视图加入时按当前状态决定是否显示 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads funnel into this three-argument one, so XML children
        // and plain addView(child) calls all pick up the current state.
        super.addView(child, index, params);
        child.setVisibility(viewState == ViewState.CONTENT ? VISIBLE : GONE);
    }

    /** 某种状态的视图；CONTENT 为第一个正文子视图（没有时为 null） */
    public View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return loadingView;
            case ERROR:
                return errorView;
            case EMPTY:
                return emptyView;
            default:
                // With several content children only the first is returned, although setViewState
                // toggles them all.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (isContent(child)) {
                        return child;
                    }
                }
                return null;
        }
    }

    public void setViewState(ViewState state) {
        viewState = state;
        loadingView.setVisibility(state == ViewState.LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == ViewState.ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == ViewState.EMPTY ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                child.setVisibility(state == ViewState.CONTENT ? VISIBLE : GONE);
            }
        }
    }

    private boolean isContent(View child) {
        return child != loadingView && child != errorView && child != emptyView;
    }
}
