/*
 * Response bean that adds a list of UploadBean entries, held in data, to the fields inherited from
 * BaseResp.
 */
package com.valletia.mobile.common.bean;

import com.valletia.common.bean.BaseResp;

import java.util.ArrayList;

public class RespUpload extends BaseResp {
	private ArrayList<UploadBean> data;

	public ArrayList<UploadBean> getData() {
		return data;
	}

	public void setData(ArrayList<UploadBean> data) {
		this.data = data;
	}
}
