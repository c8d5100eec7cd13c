/*
 * Holds the signed-in user's profile, session token, consultation data and chosen province, city
 * and area, and passes it between Android components as a Parcelable. Many getters turn a null or
 * empty field into "" (or "-1" for the agree time), so callers can use the result without a null
 * check. The boxed numeric getters can still return null. The parcel constructor and writeToParcel
 * must list the fields in the same order, with matching read and write calls. The last city id is
 * static, so all instances share one value, and its setter falls back to the value already held
 * when given an empty id.
 */
package com.valletia.mobile.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.mobile.login.bean.SpareParams;
import com.valletia.mobile.shared.bean.ChooseCity;

import java.util.List;

/**
 * 用户基本信息
 */
public class User implements Parcelable{

	private String username;
	private String nickname;
	private String headPortrait;
	private String accessToken;

	private String doctorWorkPhoto;
	private String doctorRealName;
	private String provinceName;
	private String imName;
	private String orderSn;
	private String title;
	private String verifCode;
	private String realName;

	private String sex;//性别
	private String areaName;
	private String messageNumber;
	private String age;
	private String areaId;
	private String areaOneLevelId;
	private String areaTwoLevelId;
	private String provinceId;
	private String cityId;
	private String cityName;

	/**
	 * Static, unlike every other field, so there is one value for the whole process: setting it
	 * through any User changes what getLastCityId returns on all of them.
	 */
	private static String lastCityId = "";
	private String lastCityName = "";

	private String lastAgreeTime;//上次同意签名时间
	private String isRegister;
	private String hasPassword;//是否已经设置密码   已经有密码=1   或者 =0

	/**
	 * Read by both getVideo and getIsVideo, and written by both setVideo and setIsVideo, so the
	 * two pairs are interchangeable.
	 */
	private Boolean isVideo;
	private Integer confirmedOrderNum;
	private String doctorSn;
	private String doctorUsername;
	/**
	 * Boxed, so these start as null on a new User; UserCache.setUser unboxes them, so they must be
	 * set before that call.
	 */
	private Long countdownTime;
	private Long videoHintTime;
	private long endVideoTime; //最近一个咨询结束时间
	private String useSign;

	private List<SpareParams> spareParams;

	private ChooseCity provinceBean;
	private ChooseCity cityBean;
	private ChooseCity areaBean;


	public User() {

	}
	public ChooseCity getProvinceBean() {
		return provinceBean;
	}

	public void setProvinceBean(ChooseCity provinceBean) {
		this.provinceBean = provinceBean;
	}

	public ChooseCity getCityBean() {
		return cityBean;
	}

	public void setCityBean(ChooseCity cityBean) {
		this.cityBean = cityBean;
	}

	public ChooseCity getAreaBean() {
		return areaBean;
	}

	public void setAreaBean(ChooseCity areaBean) {
		this.areaBean = areaBean;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getVideo() {
		return isVideo;
	}

	public void setVideo(Boolean video) {
		isVideo = video;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImName() {
		// Both null and "" come back as "", so callers never receive null here.
		return TextUtils.isEmpty(imName)?"":imName;
	}
	public void setImName(String imName) {
		this.imName = imName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadPortrait() {
		// Only null is replaced; an empty string passes through unchanged.
		return headPortrait != null ? headPortrait : "";
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
	public String getAccessToken() {
		// Returns "" for null so isLogin can call isEmpty on the result without its own null
		// check.
		return accessToken != null ? accessToken : "";
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public Integer getConfirmedOrderNum() {
		return confirmedOrderNum;
	}

	public void setConfirmedOrderNum(Integer confirmedOrderNum) {
		this.confirmedOrderNum = confirmedOrderNum;
	}

	public Boolean getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(Boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getDoctorSn() {
		return TextUtils.isEmpty(doctorSn)?"":doctorSn;
	}

	public void setDoctorSn(String doctorSn) {
		this.doctorSn = doctorSn;
	}

	public Long getCountdownTime() {
		return countdownTime;
	}

	public void setCountdownTime(Long countdownTime) {
		this.countdownTime = countdownTime;
	}

	public String getDoctorUsername() {
		return TextUtils.isEmpty(doctorUsername)?"":doctorUsername;
	}

	public void setDoctorUsername(String doctorUsername) {
		this.doctorUsername = doctorUsername;
	}

	public String getDoctorRealName() {
		return doctorRealName;
	}

	public void setDoctorRealName(String doctorRealName) {
		this.doctorRealName = doctorRealName;
	}

	public String getDoctorWorkPhoto() {
		return TextUtils.isEmpty(doctorWorkPhoto)?"":doctorWorkPhoto;
	}

	public void setDoctorWorkPhoto(String doctorWorkPhoto) {
		this.doctorWorkPhoto = doctorWorkPhoto;
	}

	public String getUseSign() {
		return useSign;
	}

	public void setUseSign(String useSign) {
		this.useSign = useSign;
	}

	public String getSex() {
		return sex!=null?sex:"";
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age!=null?age:"";
	}

	public void setAge(String age) {
		this.age = age;
	}

	public  String getSexString() {
		// Anything other than exactly "male" maps to 女, including "" from a null sex and "Male"
		// with a capital letter.
		return "male".equals(getSex())?"男":"女";
	}

	public String getAreaId() {
		return areaId!= null?areaId:"";
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getLastAgreeTime() {
		// An unset or empty time comes back as "-1" rather than "", so a fresh User reports "-1";
		// UserCache.setUser saves the value through this getter, so "-1" is what gets stored when
		// the time was unset.
		return TextUtils.isEmpty(lastAgreeTime)?"-1":lastAgreeTime;
	}

	public void setLastAgreeTime(String lastAgreeTime) {
		this.lastAgreeTime = lastAgreeTime;
	}

	public String getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(String messageNumber) {
		this.messageNumber = messageNumber;
	}

	public List<SpareParams> getSpareParams() {
		return spareParams;
	}

	public void setSpareParams(List<SpareParams> spareParams) {
		this.spareParams = spareParams;
	}

	public String getVerifCode() {
		return verifCode!=null?verifCode:"";
	}

	public void setVerifCode(String verifCode) {
		this.verifCode = verifCode;
	}

	public String getAreaName() {
		return areaName!=null?areaName:"";
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaOneLevelId() {
		return areaOneLevelId;
	}

	public void setAreaOneLevelId(String areaOneLevelId) {
		this.areaOneLevelId = areaOneLevelId;
	}

	public String getAreaTwoLevelId() {
		return areaTwoLevelId!=null?areaTwoLevelId:"";
	}

	public void setAreaTwoLevelId(String areaTwoLevelId) {
		this.areaTwoLevelId = areaTwoLevelId;
	}

	public boolean isLogin() {
		// Logged in only when both the token and the nickname are non-empty; for example, a token
		// with a null nickname counts as logged out.
		return !getAccessToken().isEmpty() && !TextUtils.isEmpty(getNickname());
	}

	public Long getVideoHintTime() {
		return videoHintTime;
	}

	public void setVideoHintTime(Long videoHintTime) {
		this.videoHintTime = videoHintTime;
	}

	public long getEndVideoTime() {
		return endVideoTime;
	}

	public void setEndVideoTime(long endVideoTime) {
		this.endVideoTime = endVideoTime;
	}

	public String getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}

	public String getHasPassword() {
		return hasPassword;
	}

	public String getProvinceId() {
		return provinceId!=null?provinceId:"";
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName!=null?provinceName:"";
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId!=null?cityId:"";
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName!=null?cityName:"";
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public boolean isHasPassword() {
		// True only for the exact string "1"; "0", null or any other value gives false.
		return hasPassword!=null && "1".equals(hasPassword);
	}

	public void setHasPassword(String hasPassword) {
		this.hasPassword = hasPassword;
	}

	public boolean isRegister() {
		// Same rule as isHasPassword: only "1" counts as registered.
		return isRegister!=null && "1".equals(isRegister);
	}

	public String getLastCityId() {
		return lastCityId;
	}

	public void setlastCityId(String lastCityId) {
		// A null or empty id keeps the current shared value, because getUser returns the cached
		// User and its getLastCityId reads this same static field. UserCache.getUser calls this
		// after it has assigned mUser, so the nested getUser call returns at once instead of
		// building another User.
		User.lastCityId = TextUtils.isEmpty(lastCityId)? UserCache.getUser().getLastCityId():lastCityId;
	}

	public String getLastCityName() {
		return lastCityName;
	}

	public void setLastCityName(String lastCityName) {
		this.lastCityName = lastCityName;
	}

	/**
	 * Android uses this to rebuild a User from a Parcel; newArray only allocates the array and
	 * leaves every slot null.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; adding, removing or
	 * reordering a field on one side without the other shifts every later read.
	 */
	protected User(Parcel in) {
		username = in.readString();
		imName = in.readString();
		nickname = in.readString();
		headPortrait = in.readString();
		accessToken = in.readString();
		// readValue pairs with writeValue, which writes a type tag and accepts null, so these
		// boxed fields come back as null when they were null.
		confirmedOrderNum = (Integer) in.readValue(Integer.class.getClassLoader());
		isVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
		orderSn = in.readString();
		doctorSn = in.readString();
		countdownTime = (Long) in.readValue(Long.class.getClassLoader());
		videoHintTime = (Long) in.readValue(Long.class.getClassLoader());
		// endVideoTime is a primitive long written through writeValue as a Long, so it is read
		// back as a Long and unboxed into the field.
		endVideoTime = (Long) in.readValue(Long.class.getClassLoader());
		doctorUsername = in.readString();
		doctorRealName = in.readString();
		doctorWorkPhoto = in.readString();
		useSign = in.readString();
		isRegister = in.readString();
		hasPassword = in.readString();
		sex = in.readString();
		age = in.readString();
		areaId = in.readString();
		lastAgreeTime = in.readString();
		messageNumber = in.readString();
		// Rebuilds the list with SpareParams.CREATOR to match writeTypedList; a null list is
		// written as length -1 and read back as null.
		spareParams = in.createTypedArrayList(SpareParams.CREATOR);
		verifCode = in.readString();
		areaName = in.readString();
		areaOneLevelId = in.readString();
		areaTwoLevelId = in.readString();
		title = in.readString();
		provinceId = in.readString();
		provinceName = in.readString();
		cityId = in.readString();
		cityName = in.readString();

		realName = in.readString();
		// readParcelable with the ChooseCity class loader matches writeParcelable, which writes
		// the class name before the data and also accepts null.
		provinceBean = in.readParcelable(ChooseCity.class.getClassLoader());
		cityBean = in.readParcelable(ChooseCity.class.getClassLoader());
		areaBean = in.readParcelable(ChooseCity.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the format that User(Parcel) reads. The fields are written directly,
		// without the getters' "" substitutions, so null values stay null across the parcel.
		dest.writeString(username);
		dest.writeString(imName);
		dest.writeString(nickname);
		dest.writeString(headPortrait);
		dest.writeString(accessToken);
		dest.writeValue(confirmedOrderNum);
		dest.writeValue(isVideo);
		dest.writeString(orderSn);
		dest.writeString(doctorSn);
		dest.writeValue(countdownTime);
		dest.writeValue(videoHintTime);
		dest.writeValue(endVideoTime);
		dest.writeString(doctorUsername);
		dest.writeString(doctorRealName);
		dest.writeString(doctorWorkPhoto);
		dest.writeString(useSign);
		dest.writeString(isRegister);
		dest.writeString(hasPassword);
		dest.writeString(sex);
		dest.writeString(age);
		dest.writeString(areaId);
		dest.writeString(lastAgreeTime);
		dest.writeString(messageNumber);
		dest.writeTypedList(spareParams);
		dest.writeString(verifCode);
		dest.writeString(areaName);
		dest.writeString(areaOneLevelId);
		dest.writeString(areaTwoLevelId);
		dest.writeString(title);
		dest.writeString(provinceId);
		dest.writeString(provinceName);
		dest.writeString(cityId);
		dest.writeString(cityName);

		dest.writeString(realName);
		dest.writeParcelable(provinceBean,flags);
		dest.writeParcelable(cityBean,flags);
		dest.writeParcelable(areaBean,flags);
	}
}
