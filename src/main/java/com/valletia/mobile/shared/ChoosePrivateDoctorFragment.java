/*
 * Paged list of private doctors filtered by department id, hospital id and city id, loaded through
 * HttpShared.getDoctorPrivateList. The filters start empty and change only through
 * refreshListData, which then triggers a refresh. The success and failure callbacks handle the
 * response the same way. Tapping a doctor opens DoctorDetailsActivity with that doctor's sn.
 */
package com.valletia.mobile.shared;

import android.view.View;
import android.widget.AdapterView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.shared.adapter.ChoosePrivateDoctorAdapter;
import com.valletia.mobile.shared.bean.DoctorPrivate;
import com.valletia.mobile.shared.bean.RespAllDoctorList;
import com.valletia.mobile.shared.http.HttpShared;

import java.util.ArrayList;

public class ChoosePrivateDoctorFragment extends BaseRefreshListFragment<DoctorPrivate> {

	/**
	 * These hold the filters last set by refreshListData. Every page request reuses them, so
	 * load-more stays on the same filter.
	 */
	private String mDepartmentId = "";
	private String mCityHopsitaId = "";
	private String cityId = "";

	@Override
	protected ABaseAdapter createAdapter() {
		return new ChoosePrivateDoctorAdapter(new ArrayList<DoctorPrivate>(), getBaseActivity());
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onLoadData(final boolean isRefresh) {
		// A refresh resets to page 0 and shows the loading state; a load-more only advances the
		// page.
		if (isRefresh) {
			listPage = 0;
			showLoading();
		} else {
			listPage++;
		}
		HttpShared.getDoctorPrivateList(mDepartmentId, mCityHopsitaId, "", cityId, listPage + "", new RespCallback<RespAllDoctorList>(RespAllDoctorList.class) {

			@Override
			public void onProcessSuccess(RespAllDoctorList result) {
				// When the nested doctor list is missing, a first page shows the error state. A
				// later page is instead given an empty list, so the rows already listed stay on
				// screen.
				if (result != null && result.getAppDoctorPrivateScreening() != null && result.getAppDoctorPrivateScreening().getAppDoctorPrivateLists() != null) {
					displayData(result.getAppDoctorPrivateScreening().getAppDoctorPrivateLists(), R.drawable.doctor_home_icon, isRefresh);
				} else {
					if (isRefresh) {
						showError();
					} else {
						displayData(new ArrayList<DoctorPrivate>(), R.drawable.doctor_home_icon, isRefresh);
					}
				}
			}

			@Override
			public void onProcessFailure(RespAllDoctorList result) {
				super.onProcessFailure(result);
				if (result != null && result.getAppDoctorPrivateScreening() != null && result.getAppDoctorPrivateScreening().getAppDoctorPrivateLists() != null) {
					displayData(result.getAppDoctorPrivateScreening().getAppDoctorPrivateLists(), R.drawable.doctor_home_icon, isRefresh);
				} else {
					if (isRefresh) {
						showError();
					} else {
						displayData(new ArrayList<DoctorPrivate>(), R.drawable.doctor_home_icon, isRefresh);
					}
				}
			}
		});
	}

	/**
	 * All three filters are replaced together, then the list reloads from the start.
	 */
	public void refreshListData(String departmentId, String cityHopsitaId, String cityId) {
		mDepartmentId = departmentId;
		mCityHopsitaId = cityHopsitaId;
		this.cityId = cityId;
		mRefreshData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoctorPrivate expert = (DoctorPrivate) parent.getItemAtPosition(position);
		if (expert != null) {
			startActivity(DoctorDetailsActivity.getExpertDetailIntent(getBaseActivity(), expert.getSn()));
		}
	}
}
