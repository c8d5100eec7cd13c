/*
 * Wraps one Baidu LocationClient built on the application context. Callers set an option, register
 * listeners, then start and later stop the client. The default option asks for address details
 * with a scan span of 0, and null options or listeners are ignored rather than passed on.
 */
package com.valletia.common.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位客户端的封装
 */
public class BaiduLocationService {

	private final LocationClient client;

	public BaiduLocationService(Context context) {
		// The application context keeps the client from holding a short-lived Activity.
		client = new LocationClient(context.getApplicationContext());
	}

	/**
	 * 默认参数：需要地址信息，只定位一次
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setScanSpan(0);
		return option;
	}

	public void setLocationOption(LocationClientOption option) {
		if (option != null) {
			client.setLocOption(option);
		}
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
