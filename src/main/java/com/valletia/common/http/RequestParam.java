/*
 * Form fields kept as a HashMap; the put override stores a null value as "", so has() is still
 * true for that key.
 */
package com.valletia.common.http;

import java.util.HashMap;

/**
 * 请求参数（表单字段）；null 值按空字符串发送
 */
public class RequestParam extends HashMap<String, String> {

	@Override
	public String put(String key, String value) {
		return super.put(key, value == null ? "" : value);
	}

	public boolean has(String key) {
		return containsKey(key);
	}
}
