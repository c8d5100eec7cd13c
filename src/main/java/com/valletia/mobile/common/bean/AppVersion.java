/*
 * Server version info exposed through getters only; no code here sets the fields.
 */
package com.valletia.mobile.common.bean;

/**
 * 服务端最新的客户端版本
 */
public class AppVersion {

	private String clientVersion;
	private String updateLog;
	private boolean updateInstall;
	private String downloadUrl;

	public String getClientVersion() {
		return clientVersion;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	/**
	 * 是否强制升级
	 */
	public boolean getUpdateInstall() {
		return updateInstall;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
