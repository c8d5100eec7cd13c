/*
 * Adds the latest app version to the common response fields.
 */
package com.valletia.mobile.common.bean;

import com.valletia.common.bean.BaseResp;

public class RespAppVersion extends BaseResp {

	private AppVersion appVersion;

	public AppVersion getAppVersion() {
		return appVersion;
	}
}
