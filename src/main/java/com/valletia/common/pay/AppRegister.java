/*
 * Broadcast receiver that registers PayConstants.APP_ID with a fresh WeChat API instance whenever
 * it receives any intent, without checking the action.
 */
package com.valletia.common.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String appId = PayConstants.APP_ID;
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(appId);
	}
}
