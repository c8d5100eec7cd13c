/*
 * Stores and reads the push client id under key cid; every call opens the same named preference
 * store, so set and get share data.
 */
package com.valletia.mobile.common;

import com.valletia.common.utils.PreferenceUtil;

/**
 * 持久化的配置：推送 client id
 */
public class ConfigCache {

	private static final String CACHE_NAME = "config_cache";

	public static String getCid() {
		return new PreferenceUtil(CACHE_NAME).get("cid");
	}

	public static void setCid(String cid) {
		new PreferenceUtil(CACHE_NAME).set("cid", cid);
	}
}
