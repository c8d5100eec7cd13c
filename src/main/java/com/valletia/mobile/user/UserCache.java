/*
 * Keeps one process-wide User and stores its fields in a PreferenceUtil named "user", together
 * with a few separate values such as the login flag, phone, doctor icon and app logo. getUser
 * builds the User from the store on its first call and reuses it after that. setUser writes a
 * User's fields to the store and drops the cached instance, so the next getUser rebuilds it from
 * what was just saved. deleteUser clears the store and both cached objects. Province, city and
 * area are kept as JSON strings through GsonUtil.
 */
package com.valletia.mobile.user;

import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.shared.bean.ChooseCity;

/**
 * 用户信息缓存
 */
public class UserCache {
	/**
	 * The cached User; null means the next getUser reads it again from preferences.
	 */
	private static User mUser = null;

	/**
	 * Monitor used only for creating the PreferenceUtil, separate from the UserCache.class monitor
	 * that guards mUser.
	 */
	private static Byte[] preferenceLock = new Byte[] {};

	private static PreferenceUtil userPreference = null;
	private static String cacheName="user";

	/**
	 * 获取登录状态
	 */
	public static boolean getLoginFlag() {
		// Stored apart from the User fields; false is the default passed for a missing key.
		return getPreferenceUtil().get("isLogin", false);
	}

	public static void setLoginFlag(boolean flag) {
		getPreferenceUtil().set("isLogin", flag);
	}
	
	/**
	 * A static synchronized method already holds the UserCache.class monitor, so the inner block
	 * on the same class re-enters it and the User is built at most once while the cache is empty.
	 */
	public static synchronized User getUser() {
		if (mUser != null) {
			return mUser;
		} else {
			synchronized (UserCache.class) {
				if (mUser == null) {
					PreferenceUtil preferenceUtil = getPreferenceUtil();
					mUser = new User();
					mUser.setUsername(preferenceUtil.get("username"));
					mUser.setImName(preferenceUtil.get("imName"));
					mUser.setNickname(preferenceUtil.get("nickname"));
					mUser.setAccessToken(preferenceUtil.get("accessToken"));
					mUser.setHeadPortrait(preferenceUtil.get("headPortrait"));
					// Numeric and boolean keys pass 0, false or 0L as defaults, while string keys
					// use the one-argument get.
					mUser.setConfirmedOrderNum(preferenceUtil.get("confirmedOrderNum", 0));
					mUser.setIsVideo(preferenceUtil.get("isVideo", false));
					mUser.setOrderSn(preferenceUtil.get("orderSn"));
					mUser.setDoctorSn(preferenceUtil.get("doctorSn"));
					mUser.setCountdownTime(preferenceUtil.get("countdownTime", 0L));
					mUser.setVideoHintTime(preferenceUtil.get("videoHintTime", 0L));
					mUser.setEndVideoTime(preferenceUtil.get("endVideoTime",0L));
					mUser.setDoctorUsername(preferenceUtil.get("doctorUsername"));
					mUser.setDoctorRealName(preferenceUtil.get("doctorRealName"));
					mUser.setDoctorWorkPhoto(preferenceUtil.get("doctorWorkPhoto"));
					mUser.setUseSign(preferenceUtil.get("useSign"));
					mUser.setIsRegister(preferenceUtil.get("isRegister"));
					mUser.setHasPassword(preferenceUtil.get("hasPassword"));
					mUser.setSex(preferenceUtil.get("sex"));
					mUser.setAge(preferenceUtil.get("age"));
                    // setUser stores province, city and area as JSON, and they are parsed back
                    // into ChooseCity here.
                    mUser.setProvinceBean(GsonUtil.getGson().fromJson(preferenceUtil.get("province"), ChooseCity.class));
                    mUser.setCityBean(GsonUtil.getGson().fromJson(preferenceUtil.get("city"), ChooseCity.class));
                    mUser.setAreaBean(GsonUtil.getGson().fromJson(preferenceUtil.get("area"), ChooseCity.class));
					mUser.setVerifCode(preferenceUtil.get("verifCode"));
					mUser.setAreaName(preferenceUtil.get("areaName"));
					mUser.setLastAgreeTime(preferenceUtil.get("lastAgreeTime"));
					mUser.setMessageNumber(preferenceUtil.get("messageNumber"));
					mUser.setAreaOneLevelId(preferenceUtil.get("areaOneLevelId"));
					mUser.setAreaTwoLevelId(preferenceUtil.get("areaTwoLevelId"));
					mUser.setTitle(preferenceUtil.get("title"));
					mUser.setLastCityName(preferenceUtil.get("lastCityName"));
					// Must stay after mUser is assigned: an empty stored id makes setlastCityId
					// call getUser, which then returns this partly built User instead of
					// recursing.
					mUser.setlastCityId(preferenceUtil.get("lastCityId"));
				}
			}
			return mUser;
		}
	}

    public static void setUser(User user) {
        if (user != null) {
            synchronized (UserCache.class) {
                // Clearing the cache first means the next getUser reloads from the values written
                // below rather than returning the old instance.
                mUser = null;
                PreferenceUtil preferenceUtil = getPreferenceUtil();
                preferenceUtil.set("username", user.getUsername());
                preferenceUtil.set("imName", user.getImName());
                preferenceUtil.set("nickname", user.getNickname());
                preferenceUtil.set("accessToken", user.getAccessToken());
                preferenceUtil.set("headPortrait", user.getHeadPortrait());
                // These calls unbox boxed fields, so a User whose confirmedOrderNum, isVideo,
                // countdownTime or videoHintTime is null throws NullPointerException here, after
                // mUser is already cleared and some keys are already written.
                preferenceUtil.set("confirmedOrderNum", user.getConfirmedOrderNum().intValue());
                preferenceUtil.set("isVideo", user.getIsVideo().booleanValue());
                preferenceUtil.set("orderSn",user.getOrderSn());
                preferenceUtil.set("doctorSn",user.getDoctorSn());
                preferenceUtil.set("countdownTime",user.getCountdownTime().longValue());
				preferenceUtil.set("videoHintTime",user.getVideoHintTime().longValue());
				preferenceUtil.set("endVideoTime",user.getEndVideoTime());
				preferenceUtil.set("doctorUsername",user.getDoctorUsername());
                preferenceUtil.set("doctorRealName",user.getDoctorRealName());
                preferenceUtil.set("doctorWorkPhoto",user.getDoctorWorkPhoto());
                preferenceUtil.set("useSign", user.getUseSign());
                preferenceUtil.set("isRegister",user.getIsRegister());
                preferenceUtil.set("hasPassword",user.getHasPassword());
				preferenceUtil.set("sex",user.getSex());
				preferenceUtil.set("age",user.getAge());
                preferenceUtil.set("province",GsonUtil.objectToString(user.getProvinceBean()));
                preferenceUtil.set("city",GsonUtil.objectToString(user.getCityBean()));
                preferenceUtil.set("area",GsonUtil.objectToString(user.getAreaBean()));
				preferenceUtil.set("verifCode",user.getVerifCode());
				preferenceUtil.set("areaName",user.getAreaName());
				// Saved through the getter, so an unset time is stored as "-1" and read back as
				// "-1".
				preferenceUtil.set("lastAgreeTime",user.getLastAgreeTime());
				preferenceUtil.set("messageNumber",user.getMessageNumber());
				preferenceUtil.set("areaOneLevelId",user.getAreaOneLevelId());
				preferenceUtil.set("areaTwoLevelId",user.getAreaTwoLevelId());
				preferenceUtil.set("title",user.getTitle());
				preferenceUtil.set("lastCityName",user.getLastCityName());
				// lastCityId is static on User, so this saves the shared value no matter which
				// instance was passed.
				preferenceUtil.set("lastCityId",user.getLastCityId());
            }
        }
    }

	/**
	 * Creates the single store lazily with a double check; deleteUser resets the field to null, so
	 * a new store is made on the next access.
	 */
	private static PreferenceUtil getPreferenceUtil() {
		if (userPreference == null) {
			synchronized (preferenceLock) {
				if (userPreference == null) {
					userPreference = new PreferenceUtil(cacheName);
				}
			}
		}
		return userPreference;

	}

	public static void deleteUser() {
		getPreferenceUtil().delete();
		mUser = null;//退出登录以后吧mUser也置为null
		// Dropping the store object makes the next access create a new PreferenceUtil with the
		// same name.
		userPreference = null;
	}

	public static String getPhone() {
		return getPreferenceUtil().get("phone");
	}

	public static void setPhone(String phone) {
		getPreferenceUtil().set("phone", phone);
	}

	public static void setDoctorIcon(String logoUrl) {
		getPreferenceUtil().set("doctorIcon", logoUrl);
	}

	public static String getDoctorIcon() {
		return getPreferenceUtil().get("doctorIcon");
	}

	public static void setAppLogo(String logoUrl) {
		getPreferenceUtil().set("appClientLogo", logoUrl);
	}

	public static String getAppLogo() {
		return getPreferenceUtil().get("appClientLogo");
	}
}
