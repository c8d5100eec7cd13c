/*
 * Fragment version of the refresh list, built on BaseFragment's lifecycle. getContentView supplies
 * the default or custom layout, and initView finds the list and wires pull-down, load-more and
 * item taps. initData creates the adapter, shows loading, calls initCache, and starts the first
 * refresh. initData runs only on fresh creation, so a fragment restored from saved state does not
 * reload by itself. mRefreshData clears the end-of-list flag itself, so every refresh path
 * (pull-down, error tap, empty tap, first load) starts with load-more enabled. The result methods
 * mirror the activity's. Most displayDataError branches mark the end of the list, so a failed page
 * stops load-more until the next refresh.
 */
package com.valletia.common.basic;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.EndlessListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshEndlessListView;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.VolleyClient;
import com.valletia.common.utils.ToastUtil;

import java.util.List;

/**
 * Fragment基类(列表刷新与加载更多)
 *
 * onLoadData(boolean isRefresh) 加载器
 * mRefreshData() // 刷新数据
 * mLoadMore() // 加 载 更 多
 */
public abstract class BaseRefreshListFragment<I> extends BaseFragment implements RefreshCallback,
        AdapterView.OnItemClickListener {
    /**
     * 是否需要自定义 需要 返回自定义创建布局视图，不需要默认即可
     *
     * @return null默认 自定义
     */
    protected AContentView initContentView() {
        // The default null selects comm_refresh_list with the list ID comm_refresh_listView.
        return null;
    }
    /**
     * Adapter
     */
    private ABaseAdapter<I> mAdapter;
    /**
     * 列表页
     */
    protected int listPage = 0;
    /**
     * 下拉刷新列表
     */
    private PullToRefreshEndlessListView refreshEndlessListView;

    @Override
    public void onReload() {
        // BaseFragment has already shown loading on the error tap; this refetches page one with
        // the end-of-list flag cleared.
        mRefreshData();
    }

    @Override
    protected void initView(View view) {
        // getContentView also calls initContentView, so both calls must describe the same layout
        // and list ID, or the list lookup fails.
        if (initContentView() == null) {
            initPullToRefreshEndlessListView(view, R.id.comm_refresh_listView);
        } else {
            initPullToRefreshEndlessListView(view, initContentView().getByIdRefreshListView());
            initContentView().initView(view);
        }

    }

    @Override
    protected void initData() {
        // Runs after initView, because the list field is assigned there. A null adapter leaves the
        // list without one. refresh checks for null, but load does not.
        mAdapter = createAdapter();

        if (mAdapter != null) refreshEndlessListView.setAdapter(mAdapter);
        // initCache runs between showing loading and the first refresh. This order lets a subclass
        // show cached rows, for example through refresh, before network data arrives.
        showLoading();

        initCache();

        mRefreshData();

    }

    /**
     * 初始化缓存
     */
    protected void initCache() {
    }


    @Override
    protected int getContentView() {
        // Read by BaseFragment.onCreateView. It is never 0, so getFragView is not used by this
        // class.
        return initContentView() == null ? R.layout.comm_refresh_list : initContentView().getContentViewById();
    }


    private void initPullToRefreshEndlessListView(View view, int id) {
        refreshEndlessListView = (PullToRefreshEndlessListView) view.findViewById(id);
        refreshEndlessListView.getRefreshableView().setLoadingListener(new EndlessListView.PullLoadingListViewListener() {
            @Override
            public void onLoading() {
                mLoadMore();
            }
        });
        // Pull-down calls mRefreshData without showing the loading view, because the pull header
        // already shows progress.
        refreshEndlessListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<EndlessListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mRefreshData();
            }
        });
        // Set on the pull-to-refresh wrapper. This abstract class declares OnItemClickListener
        // without defining onItemClick, so each concrete subclass must define it.
        refreshEndlessListView.setOnItemClickListener(this);

    }

    /**
     * 创建Adapter
     *
     * @return Adapter<I>
     */
    protected abstract ABaseAdapter<I> createAdapter();

    /**
     * Same contract as the activity: true for page one, false for load-more. The request must end
     * in a display method so the indicators stop.
     */
    protected abstract void onLoadData(boolean isRefresh);

    public PullToRefreshEndlessListView getRefreshEndlessListView() {
        return refreshEndlessListView;
    }

    public ABaseAdapter<I> getAdapter() {
        return mAdapter;
    }

    /**
     * 刷新数据
     */
    public void mRefreshData() {
        // The checks let this run before initView has found the list; onLoadData is still called
        // in that case.
        if (refreshEndlessListView != null && refreshEndlessListView.getRefreshableView() != null) {
            refreshEndlessListView.getRefreshableView().resetAllLoadingComplete();
        }
        // Unlike the activity, no loading view is shown here. initData and the error tap show it
        // before this call.
        onLoadData(true);
    }

    /**
     * 加载更多
     */
    public void mLoadMore() {
        onLoadData(false);
    }

    /**
     * 加载更多
     *
     * @param listData
     */
    protected void load(List<I> listData) {
        if (listData != null) {
            // A page shorter than DEFAULT_LIST_SIZE marks the end of the list. A null list changes
            // neither the indicator nor the adapter.
            if (listData.size() < VolleyClient.DEFAULT_LIST_SIZE) {
                refreshEndlessListView.getRefreshableView().loadingCompleted();
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
            } else {
                refreshEndlessListView.getRefreshableView().loadingCompleted();
            }
            mAdapter.load(listData);
        }
    }

    /**
     * 刷新数据
     *
     * @param listData
     */
    protected void refresh(List<I> listData) {
        refresh(listData, null);
    }

    /**
     * 刷新数据
     *
     * @param listData
     */
    protected void refresh(List<I> listData, String tip) {
        // On empty or null rows, it shows the empty view with the tip or the default text and
        // keeps the adapter's old rows. Otherwise it stops the footer, marks the end on a short
        // page, and shows content.
        refreshEndlessListView.onRefreshComplete();
        if (listData == null || listData.size() == 0) {
            if (TextUtils.isEmpty(tip)) {
                showEmpty();
            } else {
                showEmpty(tip);
            }
        } else {
            if (listData.size() < VolleyClient.DEFAULT_LIST_SIZE) {
                refreshEndlessListView.getRefreshableView().loadingCompleted();
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
            } else {
                refreshEndlessListView.getRefreshableView().loadingCompleted();
            }
            if (mAdapter != null) {
                mAdapter.refresh(listData);
            }
            showContent();
        }
    }

    /**
     * Same as refresh with a tip, except that an empty result shows a fixed no-data text with the
     * given image at 120dp.
     */
    protected void refresh(List<I> listData, int drawable) {
        refreshEndlessListView.onRefreshComplete();
        if (listData == null || listData.size() == 0) {
            showEmpty("暂无数据", drawable);
        } else {
            if (listData.size() < VolleyClient.DEFAULT_LIST_SIZE) {
                refreshEndlessListView.getRefreshableView().loadingCompleted();
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
            } else {
                refreshEndlessListView.getRefreshableView().loadingCompleted();
            }
            if (mAdapter != null) {
                mAdapter.refresh(listData);
            }
            showContent();
        }
    }

    /**
     * Stops the indicator that matches the request type, then routes to refresh or load.
     */
    protected void displayData(List<I> listData, boolean isRefresh) {
        if (isRefresh) {
            refreshEndlessListView.onRefreshComplete();
        } else {
            refreshEndlessListView.getRefreshableView().loadingCompleted();
        }
        if (isRefresh) {
            refresh(listData, null);
        } else {
            load(listData);
        }
    }

    /**
     * Like displayData, but an empty first page shows the image variant of the empty view.
     */
    protected void displayData(List<I> listData, int drawable, boolean isRefresh) {
        if (isRefresh) {
            refreshEndlessListView.onRefreshComplete();
        } else {
            refreshEndlessListView.getRefreshableView().loadingCompleted();
        }
        if (isRefresh) {
            refresh(listData, drawable);
        } else {
            load(listData);
        }
    }


    /**
     * Despite its name, it has no failure handling. emptyString is only the empty-view text when a
     * refresh returns no rows.
     */
    protected void displayDataWithFailureNotify(List<I> listData, String emptyString, boolean isRefresh) {
        if (isRefresh) {
            refreshEndlessListView.onRefreshComplete();
        } else {
            refreshEndlessListView.getRefreshableView().loadingCompleted();
        }
        if (isRefresh) {
            refresh(listData, emptyString);
        } else {
            load(listData);
        }

    }

    /**
     * The end of the list is marked in every branch. isEmpty shows the empty view on refresh.
     * isListPageEmpty shows the error view with the message on refresh and also toasts it. Other
     * failures only toast, and a null response shows the error view on refresh.
     */
    protected void displayDataError(BaseResp baseResp, boolean isRefresh, String emptyString) {
        if (isRefresh) {
            refreshEndlessListView.onRefreshComplete();
        } else {
            refreshEndlessListView.getRefreshableView().loadingCompleted();
        }
        if (baseResp != null) {
            if (baseResp.isEmpty()) {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                if (isRefresh) {
                    if (TextUtils.isEmpty(emptyString)) {
                        showEmpty();
                    } else {
                        showEmpty(emptyString);
                    }
                }
            } else if (baseResp.isListPageEmpty()) {
                if (isRefresh) {
                    showError(baseResp.getMsg());
                }
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                ToastUtil.show(baseResp.getMsg());
            } else {
                ToastUtil.show(baseResp.getMsg());
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
            }
        } else {
            if (isRefresh) {
                showError();
            }
            refreshEndlessListView.getRefreshableView().allLoadingComplete();
        }
    }

    /**
     * isEmpty and isListPageEmpty are checked before isToLogin, so a response that matches several
     * takes the first. isToLogin shows the error view with the message on refresh and no toast.
     * Only the final branch toasts and keeps the current view. Every branch marks the end of the
     * list.
     */
    protected void displayDataError(BaseResp baseResp, boolean isRefresh) {
        if (isRefresh) {
            refreshEndlessListView.onRefreshComplete();
        } else {
            refreshEndlessListView.getRefreshableView().loadingCompleted();
        }
        if (baseResp != null) {
            if (baseResp.isEmpty()) {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                if (isRefresh) {
                    showEmpty();
                }
            } else if (baseResp.isListPageEmpty()) {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                if (isRefresh) {
                    showError(baseResp.getMsg());
                }
            } else if (baseResp.isToLogin()) {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                if (isRefresh) {
                    showError(baseResp.getMsg());
                }
            } else {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                ToastUtil.show(baseResp.getMsg());
            }
        } else {
            if (isRefresh) {
                showError();
            }
            refreshEndlessListView.getRefreshableView().allLoadingComplete();
        }
    }

    /**
     * The isEmpty branch leaves the end-of-list flag unchanged. Every other branch sets it,
     * whether the request was a refresh or a load-more.
     */
    protected void displayDataError(BaseResp baseResp, boolean isRefresh, String emptyString, int imgid) {
        if (isRefresh) {
            refreshEndlessListView.onRefreshComplete();
        } else {
            refreshEndlessListView.getRefreshableView().loadingCompleted();
        }
        if (baseResp != null) {
            if (baseResp.isEmpty()) {
                if (isRefresh) {
                    // Empty text and image both come from the caller; the image is drawn at 120dp.
                    showEmpty(emptyString, imgid);
                }
            } else if (baseResp.isListPageEmpty()) {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                ToastUtil.show(baseResp.getMsg());
            } else {
                refreshEndlessListView.getRefreshableView().allLoadingComplete();
                ToastUtil.show(baseResp.getMsg());
            }
        } else {
            if (isRefresh) {
                showError();
            }
            refreshEndlessListView.getRefreshableView().allLoadingComplete();
        }
    }


    /**
     * 没有数据时 重新加载
     */
    @Override
    public void onEmptyReload() {
        super.onEmptyReload();
        // Calls mRefreshData, so it resets the end-of-list state but does not show the loading
        // view.
        mRefreshData();
    }


}
