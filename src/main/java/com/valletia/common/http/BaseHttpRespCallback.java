/*
 * Callbacks a request owner receives: start, raw response bytes, finish, and errors.
 */
package com.valletia.common.http;

import com.android.volley.Response;

public interface BaseHttpRespCallback extends Response.ErrorListener {

	void onSuccess(byte[] responseString);

	void onStart();

	void onFinish();
}
