/*
 * Hands the application Context, as returned by MApplication.getInstance(), to the other
 * utilities.
 */
package com.valletia.common.utils;

import android.content.Context;

import com.valletia.common.appconfig.MApplication;

public class ToolsUtil {

	public static Context getApplicationContext() {
		return MApplication.getInstance();
	}
}
