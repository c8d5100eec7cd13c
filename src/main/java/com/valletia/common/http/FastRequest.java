/*
 * Wraps a Volley request whose result is the raw response bytes. For GET, the parameters are
 * encoded into the url in the constructor; otherwise Volley form-encodes them into the body
 * through getParams. Both the success and the error delivery end with onFinish when a callback is
 * set.
 */
package com.valletia.common.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * VolleyClient 使用的请求：POST 时以表单字段发送 RequestParam，GET 时把参数拼到 url 上；
 * 请求头为 VolleyClient.getVolleyHeaders()。
 * 成功时把原始响应体交给 BaseHttpRespCallback.onSuccess，失败时交给 onErrorResponse，之后都调用 onFinish。
 */
public class FastRequest extends Request<byte[]> {

	private final RequestParam mParams;
	private final BaseHttpRespCallback mCallback;

	public FastRequest(int method, String url, RequestParam params, BaseHttpRespCallback callback) {
		// The url must be final when super runs, so the query is built by a static helper before
		// any field is set.
		super(method, method == Method.GET ? appendQuery(url, params) : url, callback);
		mParams = params;
		mCallback = callback;
	}

	private static String appendQuery(String url, RequestParam params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// Existing query parameters are kept and each entry is appended percent-encoded, so a=1
		// plus b="x y" yields ?a=1&b=x%20y.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return VolleyClient.getVolleyHeaders();
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Passes the bytes through unparsed, and caching follows the response headers.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		if (mCallback != null) {
			mCallback.onSuccess(response);
			mCallback.onFinish();
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// super delivers the error to the callback as the error listener, so onErrorResponse runs
		// before onFinish.
		super.deliverError(error);
		if (mCallback != null) {
			mCallback.onFinish();
		}
	}
}
