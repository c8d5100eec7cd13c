package com.valletia.common.http;

import android.volley.Response;

public interface BaseHttpRespCallback extends Response.ErrorListener {

	void onSuccess(byte[] responseString);

	void onStart();

	void onFinish();
}
