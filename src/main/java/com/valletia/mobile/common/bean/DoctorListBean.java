/*
 * Holds one doctor or member record as plain mutable fields, most kept as text, with a getter and
 * setter for each. getOrderSn is the only accessor that changes its value; every other one stores
 * or returns the field as it is.
 */
package com.valletia.mobile.common.bean;

import android.text.TextUtils;

public class DoctorListBean {

	/**
	 * Values such as balance, income, expiresIn and confirmedOrderNum are kept as strings, so
	 * callers must parse them before doing any arithmetic or comparison.
	 */
	private String accessToken;
	private String balance;
	private String confirmedOrderNum;
	private String sn;
	private String countDownTime;

	/**
	 * This is a primitive long, so it reads as 0 until it is set, unlike the string fields, which
	 * read as null.
	 */
	private long endVideoTime;
	private String url;
	private String username;
	private String expiresIn;
	private String income;
	/**
	 * These flags are stored as text rather than as booleans, so they must be compared as strings.
	 */
	private String isEnabled;
	private String isProfile;
	/**
	 * This is a primitive boolean, so it defaults to false. Its getter follows the getIsVideo
	 * naming rather than isVideo.
	 */
	private boolean isVideo;
	private String memberHeadPortrait;
	private String memberNickname;
	private String memberUsername;
	private String realName;
	private String settled;
	private String workPhoto;
	private String orderSn;
	private String videoHintTime;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getConfirmedOrderNum() {
		return confirmedOrderNum;
	}

	public void setConfirmedOrderNum(String confirmedOrderNum) {
		this.confirmedOrderNum = confirmedOrderNum;
	}

	public String getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(String countDownTime) {
		this.countDownTime = countDownTime;
	}

	public long getEndVideoTime() {
		return endVideoTime;
	}

	public void setEndVideoTime(long endVideoTime) {
		this.endVideoTime = endVideoTime;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getIsProfile() {
		return isProfile;
	}

	public void setIsProfile(String isProfile) {
		this.isProfile = isProfile;
	}

	public boolean getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getMemberHeadPortrait() {
		return memberHeadPortrait;
	}

	public void setMemberHeadPortrait(String memberHeadPortrait) {
		this.memberHeadPortrait = memberHeadPortrait;
	}

	public String getMemberNickname() {
		return memberNickname;
	}

	public void setMemberNickname(String memberNickname) {
		this.memberNickname = memberNickname;
	}

	public String getMemberUsername() {
		return memberUsername;
	}

	public void setMemberUsername(String memberUsername) {
		this.memberUsername = memberUsername;
	}

	public String getOrderSn() {
		// A null or empty serial is replaced with a fixed fallback string of zeros, so this getter
		// never returns null or empty. The setter still stores the raw value, so for example
		// setOrderSn("") leaves the field empty while getOrderSn() returns the zeros.
		return TextUtils.isEmpty(orderSn) ? "0000000000000" : orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSettled() {
		return settled;
	}

	public void setSettled(String settled) {
		this.settled = settled;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVideoHintTime() {
		return videoHintTime;
	}

	public void setVideoHintTime(String videoHintTime) {
		this.videoHintTime = videoHintTime;
	}

	public String getWorkPhoto() {
		return workPhoto;
	}

	public void setWorkPhoto(String workPhoto) {
		this.workPhoto = workPhoto;
	}

}
