/*
 * Splits the raw string on semicolons and keeps the text inside the last part shaped like
 * result={...}. A null input, or no such part, leaves result null.
 */
package com.valletia.common.pay;

/**
 * 支付宝支付结果，形如 resultStatus={9000};memo={...};result={...}，取出其中 result 的内容
 */
public class Result {

	private String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("result={") && part.endsWith("}")) {
				result = part.substring("result={".length(), part.length() - 1);
			}
		}
	}

	public String getResult() {
		return result;
	}
}
