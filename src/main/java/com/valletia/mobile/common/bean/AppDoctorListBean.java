/*
 * Response bean pairing the fields inherited from BaseResp with a list of DoctorListBean entries,
 * which can be read directly or through its accessors.
 */
package com.valletia.mobile.common.bean;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class AppDoctorListBean extends BaseResp {

	public List<DoctorListBean> appDoctorList;

	public List<DoctorListBean> getAppDoctorList() {
		return appDoctorList;
	}

	public void setAppDoctorList(List<DoctorListBean> appDoctorList) {
		this.appDoctorList = appDoctorList;
	}

}
