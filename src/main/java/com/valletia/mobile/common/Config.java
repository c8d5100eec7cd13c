/*
 * Holds the server base URL, computed once at class load, and URLs built from it.
 */
package com.valletia.mobile.common;

import com.valletia.common.utils.DeviceUtil;

/**
 * 服务器地址等配置。HOST 依次取系统属性 valletia.host、环境变量 VALLETIA_HOST，默认本机 8900 端口，以 "/" 结尾
 */
public class Config {

	public static final String HOST = readHost();

	public static final String SHARE = HOST;

	/**
	 * 文件上传地址
	 */
	public static final String uplodFiles = HOST + "app/common/upload.do";

	/**
	 * Blank values count as missing, and a trailing slash is added so appended paths form valid
	 * URLs; " x " becomes "x/".
	 */
	private static String readHost() {
		String host = System.getProperty("valletia.host");
		if (host == null || host.trim().isEmpty()) {
			host = System.getenv("VALLETIA_HOST");
		}
		if (host == null || host.trim().isEmpty()) {
			host = "http://127.0.0.1:8900/";
		}
		host = host.trim();
		return host.endsWith("/") ? host : host + "/";
	}

	/**
	 * 医生头像（正方形）的边长，单位 px
	 */
	public static int getImageWidth() {
		// Converts 80dp to pixels anew on each call.
		return DeviceUtil.dip2px(80);
	}
}
