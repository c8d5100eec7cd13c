/*
 * Holds three nullable ids named area, hospital and department, an integer status, a message, and
 * a list of AppDoctorList records, and parcels all of them. The ids and the status are boxed and
 * go through writeValue and readValue, which keep null. The list is written with writeTypedList
 * and rebuilt with createTypedArrayList and AppDoctorList.CREATOR, so each element passes through
 * AppDoctorList's own parcel methods. Only getMsg falls back to ""; the other getters return null
 * as is.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class AppDoctorScreening implements Parcelable {

	private static final long serialVersionUID = -3935641728599706570L;

	/**
	 * Boxed so null can stand for a value that was not set; the getters return null unchanged.
	 */
	private Long areaId;
	private Long hospitalId;
	private Long departmentId;
	private Integer states;
	private String msg;
	/**
	 * Null until set. It is not initialised to an empty list.
	 */
	private List<AppDoctorList> appDoctorLists;

	/**
	 * @return the areaId
	 */
	public Long getAreaId() {
		return areaId;
	}

	/**
	 * @param areaId
	 *            the areaId to set
	 */
	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	/**
	 * @return the hospitalId
	 */
	public Long getHospitalId() {
		return hospitalId;
	}

	/**
	 * @param hospitalId
	 *            the hospitalId to set
	 */
	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}

	/**
	 * @return the departmentId
	 */
	public Long getDepartmentId() {
		return departmentId;
	}

	/**
	 * @param departmentId
	 *            the departmentId to set
	 */
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * @return the states
	 */
	public Integer getStates() {
		return states;
	}

	/**
	 * @param states
	 *            the states to set
	 */
	public void setStates(Integer states) {
		this.states = states;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return TextUtils.isEmpty(msg) ? "" : msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the appDoctorLists
	 */
	public List<AppDoctorList> getAppDoctorLists() {
		// Returns the stored reference itself, so changes the caller makes to the list also change
		// this object. It is null if never set.
		return appDoctorLists;
	}

	/**
	 * @param appDoctorLists
	 *            the appDoctorLists to set
	 */
	public void setAppDoctorLists(List<AppDoctorList> appDoctorLists) {
		this.appDoctorLists = appDoctorLists;
	}

	public static final Creator<AppDoctorScreening> CREATOR = new Creator<AppDoctorScreening>() {
		public AppDoctorScreening createFromParcel(Parcel source) {
			return new AppDoctorScreening(source);
		}

		public AppDoctorScreening[] newArray(int size) {
			return new AppDoctorScreening[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the reads in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.areaId);
		dest.writeValue(this.hospitalId);
		dest.writeValue(this.departmentId);
		dest.writeValue(this.states);
		dest.writeString(this.msg);
		// For a null list, writeTypedList writes a length of -1 and createTypedArrayList reads
		// that back as null, so null survives parceling.
		dest.writeTypedList(appDoctorLists);
	}

	public AppDoctorScreening() {
		super();
	}

	/**
	 * Reads values in the same order writeToParcel writes them; changing one side alone corrupts
	 * the fields that follow.
	 */
	protected AppDoctorScreening(Parcel in) {
		this.areaId = (Long) in.readValue(Long.class.getClassLoader());
		this.hospitalId = (Long) in.readValue(Long.class.getClassLoader());
		this.departmentId = (Long) in.readValue(Long.class.getClassLoader());
		this.states = (Integer) in.readValue(Integer.class.getClassLoader());
		this.msg = in.readString();
		// Builds a new ArrayList whose elements are each created through AppDoctorList.CREATOR.
		appDoctorLists = in.createTypedArrayList(AppDoctorList.CREATOR);
	}

}
