/*
 * Wires a pull-to-refresh endless list to a listener that fetches pages and to an adapter that
 * holds the rows. The constructor takes the list view from the listener and hooks both gestures:
 * pull-to-refresh resets the page to 0, and load-more reuses the current page. Each gesture then
 * calls the listener's onRefresh. When a response arrives, the caller passes it to displayData or
 * displayDataError, which stop the matching spinner and hand rows to the adapter through refresh
 * or load. The list is marked finished when a page is shorter than mListSize. Until init supplies
 * an adapter, arriving rows are dropped.
 */
package com.valletia.common.basic;

import com.handmark.pulltorefresh.library.EndlessListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshEndlessListView;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.utils.ToastUtil;

import java.util.List;

public class RefreshListViewHelper<I> {

    private ABaseAdapter<I> mAdapter;
    public PullToRefreshEndlessListView mPullToRefreshBase;
    public IRefreshListListener iRefreshListListener;
    /**
     * Page number handed to the listener; it is reset to 0 on pull-to-refresh and passed on
     * unchanged on load-more.
     */
    public int listPage = 0;
    /**
     * Expected page length; a page with fewer rows than this marks the list as fully loaded.
     */
    public int mListSize = 10;

    public RefreshListViewHelper(final IRefreshListListener iRefreshListListener) {
        this.iRefreshListListener = iRefreshListListener;
        mPullToRefreshBase = iRefreshListListener.getPullToRefreshEndlessListView();
        mPullToRefreshBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<EndlessListView> refreshView) {

                // Pull-to-refresh clears the end-of-list state and restarts paging at page 0 before
                // asking the listener for data.
                mPullToRefreshBase.getRefreshableView().resetAllLoadingComplete();
                listPage = 0;
                if (iRefreshListListener != null) {
                    iRefreshListListener.onRefresh(listPage);
                }
            }
        });
        // Load-more at the end of the list asks for listPage without changing it, so the listener
        // receives whatever value the field holds at that moment.
        mPullToRefreshBase.getRefreshableView().setLoadingListener(new EndlessListView.PullLoadingListViewListener() {
            @Override
            public void onLoading() {

                if (iRefreshListListener != null) {
                    iRefreshListListener.onRefresh(listPage);
                }

            }
        });

    }

    /**
     * 初始化
     *
     * @param adapter:
     * @param abPullToRefreshView:
     */
    public void init(PullToRefreshEndlessListView abPullToRefreshView, ABaseAdapter<I> adapter) {
        // The adapter is set on the view taken from the listener in the constructor, and only then
        // does the field point at the passed view, which all later calls use.
        this.mAdapter = adapter;
        mPullToRefreshBase.setAdapter(this.mAdapter);
        mPullToRefreshBase = abPullToRefreshView;
    }

    /**
     * 设置列表显示数据条数
     *
     * @param mListSize:
     */
    public void setListSize(int mListSize) {
        this.mListSize = mListSize;
    }

    /**
     * 设置listView数据加载
     *
     * @param list:
     */
    protected void load(List<I> list) {

        // A null list changes nothing here; an empty list still reaches finishLoading and marks
        // the end, since 0 is below mListSize.
        if (list != null) {
            finishLoading(list.size());
            if (mAdapter != null) {
                mAdapter.load(list);
            }
        }
    }

    /**
     * 设置listView数据刷新
     *
     * @param list:
     */
    protected void refresh(List<I> list) {
        refresh(list, null);
    }

    /**
     * 设置listView数据刷新
     *
     * @param list:
     */
    protected void refresh(List<I> list, String emptyStr) {

        mPullToRefreshBase.onRefreshComplete();
        // Null or empty first-page data shows the empty state and leaves the adapter's previous
        // rows in place.
        if (list == null || list.size() == 0) {
            iRefreshListListener.showEmpty(emptyStr);
        } else {
            finishLoading(list.size());
            if (mAdapter != null) {
                mAdapter.refresh(list);
            }
            iRefreshListListener.showContent();
        }

    }

    /**
     * 显示数据
     * @param listData
     * @param isRefresh 兼容两个 刷新和加载更多
     */
    public void displayData(List<I> listData, boolean isRefresh) {

        // Stops the spinner of the gesture that started the request; on the refresh path,
        // refresh(...) calls onRefreshComplete a second time.
        if (isRefresh) {
            mPullToRefreshBase.onRefreshComplete();
        } else {
            mPullToRefreshBase.getRefreshableView().loadingCompleted();
        }
        if (isRefresh) {
            refresh(listData);
        } else {
            load(listData);
        }
    }

    public void displayDataError(BaseResp result, boolean isRefresh, String emptyStr) {
        if (isRefresh) mPullToRefreshBase.onRefreshComplete();
        else {
            mPullToRefreshBase.getRefreshableView().loadingCompleted();
        }
        // A null response counts as a failed request: only a refresh shows the error view, while a
        // failed load-more just stops its spinner.
        if (result != null) {
            if (result.isEmpty()) {
                if (isRefresh) iRefreshListListener.showEmpty(emptyStr);
                else
                    iRefreshListListener.unResultEmpty();
            } else if (result.isListPageEmpty()) {
                // On a refresh the list is also marked fully loaded; in both cases the listener is
                // told and the server message is shown as a toast.
                if (isRefresh) {
                    mPullToRefreshBase.getRefreshableView().allLoadingComplete();
                }
                iRefreshListListener.unListPageEmpty();
                ToastUtil.show(result.getMsg());
            } else if (result.isToLogin()) {
                iRefreshListListener.unLogin();
                ToastUtil.show(result.getMsg());
            }
        } else {
            if (isRefresh) iRefreshListListener.showError(emptyStr);
        }
    }

    private void finishLoading(int size) {
        // Example with mListSize 10: a page of 7 rows stops the spinner and marks the end, while a
        // page of 10 only stops the spinner.
        if (size < mListSize) {
            mPullToRefreshBase.getRefreshableView().loadingCompleted();
            mPullToRefreshBase.getRefreshableView().allLoadingComplete();
        } else {
            mPullToRefreshBase.getRefreshableView().loadingCompleted();
        }
    }

    /**
     * Implemented by the screen that owns the list: it supplies the view, fetches pages in
     * onRefresh and switches between the content, empty, error and login states.
     */
    public interface IRefreshListListener {
        PullToRefreshEndlessListView getPullToRefreshEndlessListView();

        void onRefresh(int page);

        void showContent();

        void unResultEmpty();

        void unListPageEmpty();

        void unLogin();

        void showError(String emptyStr);

        void showEmpty(String emptyStr);

        void showLoading();
    }


    public ABaseAdapter<I> getAdapter() {
        return mAdapter;
    }

    public int getListSize() {
        return mListSize;
    }

    public IRefreshListListener getRefreshListListener() {
        return iRefreshListListener;
    }

    public int getListPage() {
        return listPage;
    }

    public PullToRefreshEndlessListView getPullToRefreshBase() {
        return mPullToRefreshBase;
    }
}
