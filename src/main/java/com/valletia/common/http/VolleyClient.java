/*
 * Static entry point that sends GET and POST requests through one shared Volley queue. Each call
 * adds the cached user's access token to the given params, calls onStart on the callback, queues
 * the request with response caching off, and logs the URL. init must run before any send or
 * cancel, because queue stays null until then. The tagged variants let cancelAll drop pending
 * requests by tag.
 */
package com.valletia.common.http;

import android.content.Context;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToolsUtil;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.user.UserCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的volley的实现器
 * <p/>
 */
public class VolleyClient {


	public static final String HOST = Config.HOST;
	private static RequestQueue queue;
	// 默认的请求数据大小
	public static final int DEFAULT_LIST_SIZE = 20;
	/**
	 * One map reused by every call to getVolleyHeaders, so entries put into it persist across
	 * requests.
	 */
	private static HashMap<String, String> mHeader;

	public static HashMap<String, String> getVolleyHeaders() {
		if (mHeader == null) {
			mHeader = new HashMap<String, String>();
		}

		mHeader.put("device", "1");

		return mHeader;
	}

	/**
	 * Adds the cached user's token to the caller's object and returns that same object.
	 */
	public static RequestParam getRequestParam(RequestParam param) {

		param.put("access_token", UserCache.getUser().getAccessToken());

		return param;
	}

	/**
	 * Each call builds a new queue from the application context and starts it, and the field then
	 * points to that new queue.
	 */
	public static synchronized void init() {
		queue = Volley.newRequestQueue(ToolsUtil.getApplicationContext());
		queue.start();
	}

	public static void get(String url, RequestParam param, BaseHttpRespCallback handler, Context mContext) {

		RequestParam requestParam = getRequestParam(param);

		// Empty anonymous subclass; the request carries only the method, url, params and callback.
		FastRequest request = new FastRequest(Request.Method.GET, url, requestParam, handler) {
		};
		request.setShouldCache(false);
		handler.onStart();

		queue.add(request);

		LogUtil.i("HttpClient", url);
	}

	public static void get(String url, RequestParam param, BaseHttpRespCallback handler, Object tag) {

		RequestParam requestParam = getRequestParam(param);

		FastRequest request = new FastRequest(Request.Method.GET, url, requestParam, handler) {
		};
		// The tag lets cancelAll(tag) remove this request while it is still pending.
		request.setTag(tag);
		request.setShouldCache(false);
		handler.onStart();

		queue.add(request);

		LogUtil.i("HttpClient", url);
	}

	public static void post(String url, RequestParam param, BaseHttpRespCallback handler) {
		RequestParam requestParam = getRequestParam(param);

		FastRequest request = new FastRequest(Request.Method.POST, url, requestParam, handler) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return VolleyClient.getVolleyHeaders();
			}
		};
		request.setShouldCache(false);

		// This overload accepts a null handler, while the others call onStart without a check.
		if (handler != null) {
			handler.onStart();
		}

		queue.add(request);

		LogUtil.i("HttpClient", url);
	}

	public static void post(String url, RequestParam param, BaseHttpRespCallback handler, Object tag) {

		RequestParam requestParam = getRequestParam(param);

		FastRequest request = new FastRequest(Request.Method.POST, url, requestParam, handler) {
		};
		request.setTag(tag);
		request.setShouldCache(false);
		handler.onStart();

		queue.add(request);

		LogUtil.i("HttpClient", url);
	}

	public static void postWithoutCommonParams(String url, RequestParam param, BaseHttpRespCallback handler, Object tag) {

		RequestParam requestParam = getRequestParam(param);

		FastRequest request = new FastRequest(Request.Method.POST, url, requestParam, handler) {
		};
		request.setTag(tag);
		request.setShouldCache(false);
		handler.onStart();

		queue.add(request);

		LogUtil.i("HttpClient", url);
	}

	public static void post(String url, RequestParam param, BaseHttpRespCallback handler, Context mContext) {

		RequestParam requestParam = getRequestParam(param);

		FastRequest request = new FastRequest(Request.Method.POST, url, requestParam, handler) {
		};
		request.setShouldCache(false);
		handler.onStart();
		queue.add(request);

		LogUtil.i("HttpClient", url);
	}


	public static void cancelAll(Object tag) {
		queue.cancelAll(tag);
	}
}
