/*
 * Screen listing the doctors the user follows, built on BaseRefreshListActivity. createAdapter
 * supplies an empty adapter, and onLoadData fetches a page by listPage and passes it to
 * displayData or displayDataError. onResume reloads the list on every return to the screen. A tap
 * opens that doctor's detail page by its sn.
 */
package com.valletia.mobile.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.my.adapter.FocusDoctorAdapter;
import com.valletia.mobile.my.bean.FocusDoctor;
import com.valletia.mobile.my.bean.RespFocusDoctorList;
import com.valletia.mobile.my.http.HttpMyInfo;

import java.util.ArrayList;

// 我关注的医生列表
public class FocusDoctorActivity extends BaseRefreshListActivity<FocusDoctor> {

	@Override
	protected ABaseAdapter<FocusDoctor> createAdapter() {
		FocusDoctorAdapter focusDoctorAdapter = new FocusDoctorAdapter(new ArrayList<FocusDoctor>(), getContext());
		return focusDoctorAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关注的医生");
		// 设置可下拉刷新
		getRefreshEndlessListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		getRefreshEndlessListView().getRefreshableView().allLoadingComplete();
		// 设置分割线高度
		getRefreshEndlessListView().getRefreshableView().setDividerHeight(DeviceUtil.dip2px(2.0F));
	}

	@Override
	protected void onLoadData(final boolean isRefresh) {

		if (isRefresh) {
			// A refresh restarts at page 0. Any other load advances the shared listPage counter,
			// for example from 0 to 1.
			listPage = 0;
		} else {
			listPage++;
		}
		HttpMyInfo.getFocusDoc(listPage, new RespCallback<RespFocusDoctorList>(RespFocusDoctorList.class) {
			@Override
			public void onProcessSuccess(RespFocusDoctorList result) {
				if (result != null) {

					// The count shown is the size of this response's list only. For example, 3
					// doctors gives "关注的医生(3)", and an empty list leaves the previous title
					// unchanged.
					if (result.getAppDoctorLists().size() > 0) {
						setTitle("关注的医生(" + result.getAppDoctorLists().size() + ")");
					}
					displayData(result.getAppDoctorLists(), isRefresh);
				}
			}

			@Override
			public void onProcessFailure(RespFocusDoctorList result) {
				super.onProcessFailure(result);
				// On failure the title shows a count of zero and the list shows the empty-state
				// text and doctor icon.
				setTitle("关注的医生(0)");
				displayDataError(result, isRefresh, "没有关注的专家", R.drawable.doctor_home_icon);

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		FocusDoctor item = (FocusDoctor) parent.getItemAtPosition(position);
		// Positions that yield no item are ignored.
		if (item != null) {
			startActivity(DoctorInfoActivity.getDoctorInfoIntent(FocusDoctorActivity.this, item.getSn()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次都重新加载数据
		mRefreshData();
	}

}
