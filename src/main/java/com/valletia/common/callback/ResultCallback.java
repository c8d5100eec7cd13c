/*
 * Offers three no-op callbacks that a subclass overrides for the results it cares about.
 */
package com.valletia.common.callback;

/**
 * 通用结果回调，子类按需覆盖
 */
public class ResultCallback<T> {

	public void onResult(T result) {
	}

	public void onResult() {
	}

	public void onResultString(String result) {
	}
}
