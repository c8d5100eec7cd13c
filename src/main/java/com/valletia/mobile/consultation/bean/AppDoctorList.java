/*
 * Holds one doctor's listing data, mostly as strings, and moves it between Android components as a
 * Parcelable. Most string getters turn null or empty values into "" so callers can show them
 * without null checks. getOrderPrice is the exception: it falls back to "0" and drops a trailing
 * ".0" or ".00". The boxed fields completedOrderNum and attention are returned as stored and may
 * be null. writeToParcel and the Parcel constructor must handle the same fields in the same order
 * with matching calls, and CREATOR connects that constructor to the framework.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppDoctorList implements Parcelable {

	private static final long serialVersionUID = 7063314680880740123L;

	private String sn;
	private String patientCount;
	/**
	 * deparment and department are separate fields. Each has its own getter and setter and its own
	 * slot in the parcel.
	 */
	private String deparment;
	private String username;
	private String workPhoto;
	private String realName;
	private String job;
	private String position;
	private String hospitalName;
	private String hospital;
	private String departmentName;
	private String department;
	private String specialty;
	private String orderPrice;
	/**
	 * Boxed so that null can be carried. It is parceled with writeValue and readValue, which keep
	 * null, and its getter has no fallback.
	 */
	private Long completedOrderNum;
	private String url;
	private String doctorStudioPeopleNum;
	private String isPD;
	private String popularityHeat;
	/**
	 * A primitive that defaults to 0 and is parceled with writeInt.
	 */
	private int isEnough;
	/**
	 * Boxed and possibly null. The getter returns it unchanged, and it goes through writeValue and
	 * readValue so null survives parceling.
	 */
	private Integer attention;
	/**
	 * Starts at -1, which marks a value that was never set, until setIsApply or the parcel
	 * constructor replaces it.
	 */
	private int isApply = -1;

	public int getIsApply() {
		return isApply;
	}

	/**
	 * Returns true only when the value is exactly 1. The -1 default, 0 and any other number all
	 * give false, so the first check gives the same result as the final return.
	 */
	public boolean isApply() {
		if (-1 == isApply)
			return false;
		if (isApply == 1)
			return true;
		return false;
	}

	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}

	public String getPatientCount() {
		// TextUtils.isEmpty treats null and "" alike, so callers of these getters cannot tell an
		// unset field from an empty one.
		return TextUtils.isEmpty(patientCount) ? "" : patientCount;
	}

	public void setPatientCount(String patientCount) {
		this.patientCount = patientCount;
	}

	public String getDeparment() {
		return TextUtils.isEmpty(deparment) ? "" : deparment;
	}

	public void setDeparment(String deparment) {
		this.deparment = deparment;
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		return TextUtils.isEmpty(position) ? "" : position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @return the hospital
	 */
	public String getHospital() {
		return TextUtils.isEmpty(hospital) ? "" : hospital;
	}

	/**
	 * @param hospital
	 *            the hospital to set
	 */
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	/**
	 * @return the department
	 */
	public String getDepartment() {
		return TextUtils.isEmpty(department) ? "" : department;
	}

	/**
	 * @param department
	 *            the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * @return the isPD
	 */
	public String getIsPD() {
		return TextUtils.isEmpty(isPD) ? "" : isPD;
	}

	/**
	 * @param isPD
	 *            the isPD to set
	 */
	public void setIsPD(String isPD) {
		this.isPD = isPD;
	}

	public String getPopularityHeat() {
		return TextUtils.isEmpty(popularityHeat) ? "" : popularityHeat;
	}

	public void setPopularityHeat(String popularityHeat) {
		this.popularityHeat = popularityHeat;
	}

	public int getIsEnough() {
		return isEnough;
	}

	public void setIsEnough(int isEnough) {
		this.isEnough = isEnough;
	}

	public Integer getAttention() {
		return attention;
	}

	public void setAttention(Integer attention) {
		this.attention = attention;
	}

	/**
	 * @return the doctorStudioPeopleNum
	 */
	public String getDoctorStudioPeopleNum() {
		return TextUtils.isEmpty(doctorStudioPeopleNum) ? ""
				: doctorStudioPeopleNum;
	}

	/**
	 * @param doctorStudioPeopleNum
	 *            the doctorStudioPeopleNum to set
	 */
	public void setDoctorStudioPeopleNum(String doctorStudioPeopleNum) {
		this.doctorStudioPeopleNum = doctorStudioPeopleNum;
	}

	/**
	 * @return the sn
	 */
	public String getSn() {
		return TextUtils.isEmpty(sn) ? "" : sn;
	}

	/**
	 * @param sn
	 *            the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return TextUtils.isEmpty(username) ? "" : username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the workPhoto
	 */
	public String getWorkPhoto() {
		return TextUtils.isEmpty(workPhoto) ? "" : workPhoto;
	}

	/**
	 * @param workPhoto
	 *            the workPhoto to set
	 */
	public void setWorkPhoto(String workPhoto) {
		this.workPhoto = workPhoto;
	}

	/**
	 * @return the realName
	 */
	public String getRealName() {
		return TextUtils.isEmpty(realName) ? "" : realName;
	}

	/**
	 * @param realName
	 *            the realName to set
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * @return the job
	 */
	public String getJob() {
		return TextUtils.isEmpty(job) ? "" : job;
	}

	/**
	 * @param job
	 *            the job to set
	 */
	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * @return the hospitalName
	 */
	public String getHospitalName() {
		return TextUtils.isEmpty(hospitalName) ? "" : hospitalName;
	}

	/**
	 * @param hospitalName
	 *            the hospitalName to set
	 */
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	/**
	 * @return the departmentName
	 */
	public String getDepartmentName() {
		return TextUtils.isEmpty(departmentName) ? "" : departmentName;
	}

	/**
	 * @param departmentName
	 *            the departmentName to set
	 */
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	/**
	 * @return the specialty
	 */
	public String getSpecialty() {
		return TextUtils.isEmpty(specialty) ? "" : specialty;
	}

	/**
	 * @param specialty
	 *            the specialty to set
	 */
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/**
	 * @return the orderPrice, without a trailing ".0" or ".00"
	 */
	public String getOrderPrice() {
		// Worked cases: null or "" gives "0"; "12.00" gives "12"; "12.0" gives "12"; "12.50" and
		// "12.000" come back unchanged, because only an exact ".0" or ".00" suffix is removed.
		String str;
		if (TextUtils.isEmpty(orderPrice))
			str = "0";
		else if (orderPrice.contains(".")) {
			// Takes the integer part before the first dot as the provisional result. It is
			// overwritten below when the fractional part is not exactly ".0" or ".00".
			str = orderPrice.substring(0, orderPrice.indexOf("."));
			// Holds the dot and everything after it, for example ".50" for "12.50".
			String str2 = orderPrice.substring(orderPrice.indexOf("."),
					orderPrice.length());
			if (!str2.equals(".0") && !str2.equals(".00")) {
				str = orderPrice;
			}
		} else {
			str = orderPrice;
		}
		return str;

	}

	/**
	 * @param orderPrice
	 *            the orderPrice to set
	 */
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * @return the completedOrderNum
	 */
	public Long getCompletedOrderNum() {
		// No null fallback here, unlike the string getters, so callers must handle null.
		return completedOrderNum;
	}

	/**
	 * @param completedOrderNum
	 *            the completedOrderNum to set
	 */
	public void setCompletedOrderNum(Long completedOrderNum) {
		this.completedOrderNum = completedOrderNum;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return TextUtils.isEmpty(url) ? "" : url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Android looks up this public static field to rebuild instances. createFromParcel delegates
	 * to the protected constructor, and newArray returns an array of the requested size whose
	 * entries are all null.
	 */
	public static final Creator<AppDoctorList> CREATOR = new Creator<AppDoctorList>() {
		public AppDoctorList createFromParcel(Parcel source) {
			return new AppDoctorList(source);
		}

		public AppDoctorList[] newArray(int size) {
			return new AppDoctorList[size];
		}
	};

	public AppDoctorList() {
		super();
	}

	/**
	 * Reads 22 values in exactly the order writeToParcel writes them. If one read is moved or left
	 * out, every value after it lands in the wrong field or is read as the wrong type.
	 */
	protected AppDoctorList(Parcel in) {
		this.sn = in.readString();
		this.patientCount = in.readString();
		this.deparment = in.readString();
		this.username = in.readString();
		this.workPhoto = in.readString();
		this.realName = in.readString();
		this.job = in.readString();
		this.position = in.readString();
		this.hospitalName = in.readString();
		this.hospital = in.readString();
		this.departmentName = in.readString();
		this.department = in.readString();
		this.specialty = in.readString();
		this.orderPrice = in.readString();
		// readValue reads the type tag that writeValue wrote, so a null Long comes back as null.
		this.completedOrderNum = (Long) in.readValue(Long.class.getClassLoader());
		this.url = in.readString();
		this.doctorStudioPeopleNum = in.readString();
		this.isPD = in.readString();
		this.popularityHeat = in.readString();
		this.isEnough = in.readInt();
		this.attention = (Integer) in.readValue(Integer.class.getClassLoader());
		// Reading isApply back means a -1 (never set) value survives the round trip instead of
		// resetting.
		this.isApply = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 means the parceled contents hold no file descriptors.
		return 0;
	}

	/**
	 * Any new field must be written here and read in the Parcel constructor at the same position
	 * in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.sn);
		dest.writeString(this.patientCount);
		dest.writeString(this.deparment);
		dest.writeString(this.username);
		dest.writeString(this.workPhoto);
		dest.writeString(this.realName);
		dest.writeString(this.job);
		dest.writeString(this.position);
		dest.writeString(this.hospitalName);
		dest.writeString(this.hospital);
		dest.writeString(this.departmentName);
		dest.writeString(this.department);
		dest.writeString(this.specialty);
		dest.writeString(this.orderPrice);
		// writeValue stores a type tag along with the value, so it must be paired with readValue
		// rather than readLong.
		dest.writeValue(this.completedOrderNum);
		dest.writeString(this.url);
		dest.writeString(this.doctorStudioPeopleNum);
		dest.writeString(this.isPD);
		dest.writeString(this.popularityHeat);
		dest.writeInt(this.isEnough);
		dest.writeValue(this.attention);
		dest.writeInt(this.isApply);
	}
}
