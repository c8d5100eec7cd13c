/*
 * Base activity for a pull-to-refresh endless list. onCreate picks the default layout or one from
 * an AContentView, wires pull-down to refresh and reaching the list end to load more, sets the
 * adapter, and starts the first refresh. A subclass implements onLoadData(isRefresh) and, when its
 * request finishes, calls refresh, load or displayData with the rows, or a displayDataError
 * variant on failure. These calls stop the pull or footer indicator. They also mark the end of the
 * list when a page holds fewer than VolleyClient.DEFAULT_LIST_SIZE rows, which stops further
 * load-more calls until a refresh clears it.
 */
package com.valletia.common.basic;

import android.os.Bundle;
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
import com.valletia.common.utils.ToolsUtil;

import java.util.List;

/**
 *  Activity基类(刷新)
 *
 *		子类实现 onLoadData(boolean isRefresh) 加载器，
 *		数据返回后调用 refresh(List<I> listData) 刷新数据 或 load(List<I> listData) 加载更多数据
 */

public abstract class BaseRefreshListActivity<I> extends BaseActivity
		implements RefreshCallback,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Stays null when createAdapter returns null. load and refresh call it without a check, so a
	 * subclass that feeds rows must return an adapter.
	 */
	private ABaseAdapter<I> adapter;

	/**
	 * Never changed in this class; a subclass that pages by number keeps it up to date itself.
	 */
	protected int listPage = 0;

	/**
	 * 是否需要自定义布局内容
	 * @return null 不需要直接使用已经定义的布局，非null需要自定义布局（如：需要对顶部或头部做一定的调整）
	 */
	protected AContentView initContentView(){
		// The default null selects comm_refresh_list with the list ID comm_refresh_listView.
		return null;
	}

	/**
	 * 创建Adapter
	 * @return Adapter<I>
	 */
	protected abstract ABaseAdapter<I> createAdapter();

	/**
	 * isRefresh is true for the first page (onCreate, pull-down, reload) and false for load-more.
	 * The request must end in one of the display methods, or the indicators keep spinning.
	 */
	protected abstract void onLoadData(boolean isRefresh);

	private PullToRefreshEndlessListView refreshEndlessListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initContentView is called up to four times. If it builds a new object on each call,
		// initView runs on a different instance from the one that supplied the IDs.
		if(initContentView()==null){
			setContentView(R.layout.comm_refresh_list);
			initPullToRefreshEndlessListView(R.id.comm_refresh_listView);
		}else{
			setContentView(initContentView().getContentViewById());
			initPullToRefreshEndlessListView(initContentView().getByIdRefreshListView());
			initContentView().initView();
		}
		// The adapter is created after the views so the list field exists for setAdapter.
		adapter = createAdapter();

		if (adapter != null) refreshEndlessListView.setAdapter(adapter);
	
		// Runs on every create, including recreation from saved state.
		mRefreshData();
	}

	private void initPullToRefreshEndlessListView(int id){
		refreshEndlessListView = (PullToRefreshEndlessListView) findViewById(id);
		// The list calls this when the user scrolls to its end, until allLoadingComplete has been
		// set.
		refreshEndlessListView.getRefreshableView().setLoadingListener(new EndlessListView.PullLoadingListViewListener() {
			@Override
			public void onLoading() {
				mLoadMore();
			}
		});

		refreshEndlessListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<EndlessListView> refreshView) {
				// The label holds the date and time in abbreviated form and is shown as the
				// last-update text under the pull header.
				String label = DateUtils.formatDateTime(ToolsUtil.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The end-of-list flag is cleared before refetching, so load-more works again
				// after the new first page.
				refreshEndlessListView.getRefreshableView().resetAllLoadingComplete();
				mRefreshData();
			}
		});

		// Routes item taps and long presses to this activity. By default, taps do nothing and long
		// presses return false.
		refreshEndlessListView.getRefreshableView().setOnItemClickListener(this);
		refreshEndlessListView.getRefreshableView().setOnItemLongClickListener(this);
	}

	/**
	 * 刷新数据
	 */
	public void mRefreshData() {
		// Shows the full-screen loading view before asking the subclass for page one.
		showLoading();
		onLoadData(true);
	}

	/**
	 * 加载更多
	 */
	public void mLoadMore() {
		// No loading view here; the list's own footer shows progress.
		onLoadData(false);
	}

	/**
	 * 加载更多
	 *
	 * @param listData
	 */
	protected void load(List<I> listData) {
		if (listData != null) {
			// A page shorter than DEFAULT_LIST_SIZE is taken as the last one, so the list stops
			// asking for more. A full page leaves load-more active, so the next page may turn out
			// empty. A null list changes neither the indicator nor the adapter.
			if (listData.size() < VolleyClient.DEFAULT_LIST_SIZE) {
				refreshEndlessListView.getRefreshableView().loadingCompleted();
				refreshEndlessListView.getRefreshableView().allLoadingComplete();
			} else {
				refreshEndlessListView.getRefreshableView().loadingCompleted();
			}
			adapter.load(listData);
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
		// The pull indicator is stopped first on every path. A null or empty list shows the empty
		// view with the tip or the default text, and the adapter keeps its old rows.
		refreshEndlessListView.onRefreshComplete();
		if (listData == null || listData.size() == 0) {
			if (TextUtils.isEmpty(tip)) {
				showEmpty();
			} else {
				showEmpty(tip);
			}
		} else {
			refreshEndlessListView.getRefreshableView().loadingCompleted();
			// For example, with DEFAULT_LIST_SIZE rows exactly, more may exist, so the end-of-list
			// flag stays clear.
			if (listData.size() < VolleyClient.DEFAULT_LIST_SIZE) {
				refreshEndlessListView.getRefreshableView().allLoadingComplete();
			}
			adapter.refresh(listData);
			showContent();
		}
	}

	/**
	 * Stops the indicator that matches the request type, then hands the rows to refresh or load,
	 * which stop it again.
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
	 * A null response shows the error view, but only on refresh. For isEmpty, the empty view is
	 * shown with emptyString or the default text, also only on refresh. For isListPageEmpty, a
	 * refresh marks the end of the list and stops refreshing, and the message is shown as a toast.
	 * Any other response only shows the toast. Load-more failures never change the state view.
	 */
	protected void displayDataError(BaseResp baseResp, boolean isRefresh, String emptyString) {
		if (isRefresh) {
			refreshEndlessListView.onRefreshComplete();
		} else {
			refreshEndlessListView.getRefreshableView().loadingCompleted();
		}
		if (baseResp != null) {
			if (baseResp.isEmpty()) {
				if (isRefresh) {
					if (TextUtils.isEmpty(emptyString)) {
						showEmpty();
					} else {
						showEmpty(emptyString);
					}
				}
			} else if (baseResp.isListPageEmpty()) {
				if (isRefresh) {
					refreshEndlessListView.getRefreshableView().allLoadingComplete();
					refreshEndlessListView.setRefreshing(false);
				}
				ToastUtil.show(baseResp.getMsg());
			} else {

				ToastUtil.show(baseResp.getMsg());
			}
		} else {
			if (isRefresh) {
				showError();
			}
		}
	}

	/**
	 * Branches on raw values from getStates() instead of the BaseResp helpers. getStates() must be
	 * non-null, or intValue() throws. Otherwise the handling matches the three-argument form
	 * without custom empty text.
	 */
	protected void displayDataError(BaseResp baseResp, boolean isRefresh) {
		if (isRefresh) {
			refreshEndlessListView.onRefreshComplete();
		} else {
			refreshEndlessListView.getRefreshableView().loadingCompleted();
		}
		if (baseResp != null) {
			if (-100 == baseResp.getStates().intValue()) {
				if (isRefresh) {
					showEmpty();
				}
			} else if (-104 == baseResp.getStates().intValue()) {
				if (isRefresh) {
					refreshEndlessListView.getRefreshableView().allLoadingComplete();
					refreshEndlessListView.setRefreshing(false);
				}
				ToastUtil.show(baseResp.getMsg());
			} else {

				ToastUtil.show(baseResp.getMsg());
			}
		} else {
			if (isRefresh) {
				showError();
			}
		}
	}

	/**
	 * Unlike the other variants, it marks the end of the list on every failure except isEmpty, on
	 * refresh or load-more alike. Load-more then stays off until a pull or onReload clears it.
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
					// Text and image both come from the caller; the image is drawn at 120dp.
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
	 * listview item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	/**
	 * listview item 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		return false;
	}

	public ABaseAdapter<I> getAdapter() {
		return adapter;
	}

	public PullToRefreshEndlessListView getRefreshEndlessListView() {
		return refreshEndlessListView;
	}

	@Override
	public void onReload() {
		// The error view has already shown loading before this; mRefreshData shows it again and
		// reloads, with the end-of-list state cleared.
		refreshEndlessListView.getRefreshableView().resetAllLoadingComplete();
		mRefreshData();
	}

}
