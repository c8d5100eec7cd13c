/*
 * Read-only holder for the WeChat pay fields: prepay id, package value, nonce string, timestamp
 * and sign. With no setters, only something that writes fields directly, such as a JSON library,
 * can fill it.
 */
package com.valletia.common.pay;

/**
 * 微信支付参数（服务端返回的 JSON）
 */
public class PayWxEntity {

	private String prepayid;
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
