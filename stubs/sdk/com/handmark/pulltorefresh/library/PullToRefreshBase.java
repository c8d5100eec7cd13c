/*
 * Stand-in for the pull-to-refresh widget library's PullToRefreshBase: a vertical frame around a
 * scrolling view (getRefreshableView()). Pulling the content down past its start (or up past its
 * end, by mode) and letting go beyond the bar's height starts a refresh: the bar stays, reading
 * "正在刷新...", and the refresh listener is called, until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the content can be pulled to refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }

        /** The ptrMode attribute of a layout: a name or its number (0 to 3, in the order above). */
        static Mode fromAttribute(String value) {
            if (value == null) {
                return null;
            }
            String name = value.trim().toLowerCase();
            if (name.equals("disabled")) {
                return DISABLED;
            } else if (name.equals("pullfromstart") || name.equals("pulldownfromtop")) {
                return PULL_FROM_START;
            } else if (name.equals("pullfromend") || name.equals("pullupfrombottom")) {
                return PULL_FROM_END;
            } else if (name.equals("both")) {
                return BOTH;
            }
            try {
                int number = Integer.decode(name);
                return number >= 0 && number < values().length ? values()[number] : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /** Told of a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of a refresh from the start (pull down) and from the end (pull up) apart. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int barHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean fromStart;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    Mode fromLayout = Mode.fromAttribute(attrs.getAttributeValue(i));
                    if (fromLayout != null) {
                        mode = fromLayout;
                    }
                }
            }
        }
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        // the layout's id, padding and the like stay with this frame, not with the content
        refreshableView.setId(View.NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        resetBars();
    }

    /** Makes the scrolling view that this frame holds. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content shows its very start, so that pulling down starts a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content shows its very end, so that pulling up starts a refresh. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    /** Views given in a layout go into the content (a scroll view's child). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }
        };
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start (or the end, where only that is allowed), as a pull would. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /** true starts a refresh as setRefreshing() does; false ends one, as onRefreshComplete() does. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            onRefreshComplete();
        } else if (!this.refreshing && mode != Mode.DISABLED) {
            startRefresh(mode.allowsStart());
        }
    }

    /** Ends the refresh: the bar goes away. */
    public void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        resetBars();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkForPull(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkForPull(event);
                }
                if (beingDragged) {
                    int pulled = pulledDistance(event);
                    LoadingLayout bar = fromStart ? header : footer;
                    setBarHeight(bar, pulled);
                    if (pulled >= barHeight) {
                        bar.setText("松开刷新");
                    } else {
                        bar.setText(fromStart ? "下拉刷新" : "上拉加载");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledDistance(event) >= barHeight) {
                        startRefresh(fromStart);
                    } else {
                        resetBars();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void checkForPull(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
            beingDragged = true;
            fromStart = true;
        } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
            beingDragged = true;
            fromStart = false;
        }
    }

    private int pulledDistance(MotionEvent event) {
        float dy = (event.getY() - initialY) / FRICTION;
        return (int) Math.max(0, fromStart ? dy : -dy);
    }

    private void startRefresh(boolean start) {
        refreshing = true;
        fromStart = start;
        LoadingLayout bar = start ? header : footer;
        bar.setText(start ? "正在刷新..." : "正在加载...");
        setBarHeight(bar, barHeight);
        setBarHeight(start ? footer : header, 0);
        if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void resetBars() {
        header.setText("下拉刷新");
        footer.setText("上拉加载");
        setBarHeight(header, 0);
        setBarHeight(footer, 0);
    }

    private void setBarHeight(LoadingLayout bar, int height) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            bar.setLayoutParams(params);
        }
    }
}
