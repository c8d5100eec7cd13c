/*
 * Application entry point: after the base class starts, it sets up the shared HTTP client and then
 * the chat helper with this application.
 */
package com.valletia.mobile.common;

import android.view.WindowManager;

import com.valletia.common.appconfig.MApplication;
import com.valletia.common.http.VolleyClient;
import com.valletia.easeui.HxHelper;

/**
 * 应用的 Application：启动时初始化网络请求队列与环信
 */
public class ClientApplication extends MApplication {

	/**
	 * 悬浮窗（视频提示）的窗口参数
	 */
	private final WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		VolleyClient.init();
		HxHelper.getInstance().init(this);
	}

	/**
	 * Returns the same params object on every call, so changes made by callers persist.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}
