/*
 * Keeps a first-install flag in a preferences store named by KEY_COMM, through one PreferenceUtil
 * that is created on first use and shared by the setter and the getter.
 */
package com.valletia.mobile.main.version;

import com.valletia.common.utils.PreferenceUtil;

public class CommPreferencesUtil {

	private static final String KEY_COMM = "app_version";

	private static final String KEY_INSTALL = "IsFristInstall";

	private static PreferenceUtil mPreferenceUtil;

	/***
	 * 设置是否首次安装
	 * 
	 * @param isFirstInstall
	 */
	public static void setIsFirstInstall(boolean isFirstInstall) {
		getPreferenceUtil().set(KEY_INSTALL, isFirstInstall);
	}

	/***
	 * 获取是否首次安装
	 */
	public static boolean getIsFirstInstall() {
		// Defaults to true, so the app counts as a first install until setIsFirstInstall has
		// stored a value.
		return getPreferenceUtil().get(KEY_INSTALL, true);
	}

	/**
	 * 拿到SharedPreferences文件操作助手对象
	 * 
	 * @return SharedPreferences文件操作助手对象
	 */
	private static PreferenceUtil getPreferenceUtil() {
		// Created on the first call only; every later call returns the same helper.
		if (null == mPreferenceUtil) {
			mPreferenceUtil = new PreferenceUtil(KEY_COMM);
		}

		return mPreferenceUtil;
	}

}
