/*
 * Shows hospital search results inside ChooseHospitalActivity. refreshData takes the query, resets
 * to page 0 and fetches through the activity's getHospitals. Further pages come from the load-more
 * path of onLoadData. Pull-to-refresh is disabled, so the first page is loaded only through
 * refreshData. A tapped row is handed back through the activity's setResult.
 */
package com.valletia.mobile.shared;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.callback.ResultCallback;
import com.valletia.mobile.shared.adapter.ChooseHospitalAdapter;
import com.valletia.mobile.shared.bean.CityHopsital;

import java.util.ArrayList;
import java.util.List;

public class ChooseHospitalSearshFragment extends BaseRefreshListFragment<CityHopsital> {
	/**
	 * Holds the last non-empty query, so pages loaded later use the same query as the first page.
	 */
	private String refreshDataStr = "";

	public static ChooseHospitalSearshFragment newInstance() {
		ChooseHospitalSearshFragment fragment = new ChooseHospitalSearshFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected ABaseAdapter<CityHopsital> createAdapter() {
		return new ChooseHospitalAdapter(new ArrayList<CityHopsital>(), getBaseActivity(), true);
	}

	@Override
	protected void onLoadData(boolean isRefresh) {
		// A refresh request only resets the page counter here. The fetch for page 0 happens in
		// refreshData.
		if (isRefresh) {
			listPage = 0;
		} else {
			listPage++;
			getListData(isRefresh);
		}
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		getRefreshEndlessListView().setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityHopsital cityHopsital = (CityHopsital) parent.getItemAtPosition(position);
		if (cityHopsital != null) {
			ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();
			chooseHospitalActivity.setResult(cityHopsital);
		}
	};

	/**
	 * An empty argument keeps the previous query. For example, refreshData("a") followed by
	 * refreshData("") loads page 0 for "a" again.
	 */
	public void refreshData(String refreshData) {
		if (!TextUtils.isEmpty(refreshData)) {
			refreshDataStr = refreshData;
		}
		listPage = 0;
		getListData(true);
	}

	/**
	 * isRefresh is declared final so the callback can use it, because the callback may run after
	 * this method has returned. It is passed on unchanged to displayData.
	 */
	public void getListData(final boolean isRefresh) {

		ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();
		chooseHospitalActivity.getHospitals(refreshDataStr, listPage + "", new ResultCallback<List<CityHopsital>>() {

			@Override
			public void onResult(List<CityHopsital> result) {
				super.onResult(result);
				displayData(result, isRefresh);
				showContent();
			}
		});
	}
}
