/*
 * Wraps the status code and message of a server reply and tests the code against fixed values.
 */
package com.valletia.common.bean;

import java.io.Serializable;

/**
 * 接口返回的基类：states 为状态码（1 成功，-1011 需重新登录，-100 无数据，-104 无更多分页数据），msg 为提示信息
 */
public class BaseResp implements Serializable {

	/**
	 * Boxed so that a reply without states leaves it null, which makes every is* check return
	 * false.
	 */
	private Integer states;
	private String msg;

	public Integer getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return states != null && states == 1;
	}

	public boolean getSuccess() {
		return isSuccess();
	}

	public boolean isToLogin() {
		return states != null && states == -1011;
	}

	public boolean isEmpty() {
		return states != null && states == -100;
	}

	public boolean isListPageEmpty() {
		return states != null && states == -104;
	}
}
