/*
 * Turns raw response bytes into a typed response, lets a pre-processor judge it, then routes to
 * onProcessSuccess or onProcessFailure. Transport errors go through the pre-processor's failure
 * hook and then reach onProcessFailure with null. A failed response carrying the rejection state
 * logs the user out of the chat helper, but only while the cached login flag is set.
 */
package com.valletia.common.http;

import com.android.volley.VolleyError;

import com.google.gson.stream.JsonReader;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.easeui.HxHelper;
import com.valletia.mobile.user.UserCache;

import java.io.StringReader;

/**
 * http请求回调的基类，用于处理json数据转换，和其他基础性操作
 * 
 * @param <T>
 */
public abstract class RespCallback<T extends BaseResp> implements BaseHttpRespCallback {

	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD = 2;
	protected int refreshMode = MODE_REFRESH;
	private String tag = RespCallback.class.getSimpleName();
	/**
	 * The two-argument constructor or setPreProcessor replaces this; a null value makes every
	 * parsed response count as success.
	 */
	private RespPreProcessor<T> preProcessor = new BlankRequestProcessor<T>();
	private Class<T> resultType;

	public RespCallback(Class<T> resultType) {
		this.resultType = resultType;
	}

	public RespCallback(Class<T> resultType, RespPreProcessor<T> responsePreProcessor) {
		this.resultType = resultType;
		preProcessor = responsePreProcessor;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {

		LogUtil.e(tag, volleyError.getMessage());
		if (preProcessor != null)
			preProcessor.onRespFailureProcess(volleyError);
		onProcessFailure(null);
	}

	@Override
	public void onSuccess(byte[] responseObject) {
		// Null bytes produce no callback at all, neither success nor failure.
		if (responseObject != null) {

			// 打印
			String json = new String(responseObject);
			LogUtil.d(tag, json);

			T response = toObject(json);

			if (preProcessor == null)
				onProcessSuccess(response);
			else if (preProcessor.onRespProcess(response))
				onProcessSuccess(response);
			else
				onProcessFailure(response);
		}
	}

	public void showToast(T baseResult) {
		if (baseResult != null) {
			ToastUtil.show(baseResult.getMsg());
		}
	}

	/**
	 * Transport errors pass null here, so only a parsed response is checked for the logout state.
	 */
	public void onProcessFailure(T baseResult) {
		if (baseResult != null) {
			// 拒绝访问
			shouldGotoLogin(baseResult);
		}
	}

	private void shouldGotoLogin(T response) {
		if (-1011 == response.getStates() && UserCache.getLoginFlag()) {
			HxHelper.getInstance().loginout();
		}
	}

	public abstract void onProcessSuccess(T baseResult);

	/**
	 * A parse exception does not yield null: the result falls back to a fresh instance of
	 * resultType, or to a plain BaseResp if that cannot be built, both with state 0.
	 */
	public T toObject(String jsonStr) {
		T response;
		try {
			// 宽松模式解析，容忍不规范的json
			StringReader sr = new StringReader(jsonStr);
			JsonReader jr = new JsonReader(sr);
			jr.setLenient(true);
			response = GsonUtil.getGson().fromJson(jr, resultType);
		} catch (Exception e) {
			LogUtil.e(tag, e.getMessage());

			try {
				response = resultType.newInstance();
				response.setStates(0);
			} catch (Exception e2) {
				response = (T) new BaseResp();
				response.setStates(0);
			}
		}

		return response;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
		
	}

	public void setPreProcessor(RespPreProcessor<T> processor) {
		preProcessor = processor;
	}
}
