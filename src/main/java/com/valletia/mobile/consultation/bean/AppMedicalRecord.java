package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable bean for one medical record, with its images grouped by position. String getters
 * return "" for null or empty values.
 */
public class AppMedicalRecord implements Parcelable {

	private String medicalRecordId;
	private String name;
	private String age;
	private String city;
	private String descript;
	private String gender;
	private String relation;
	private String medicalRecordType;
	private String createDate;
	private String writeDate;
	private boolean isFast;
	/**
	 * isSelect is not written to the parcel, so a copy rebuilt from a Parcel always starts with it
	 * false.
	 */
	private boolean isSelect;
	/**
	 * Starts as an empty list so a new record can be added to at once. The setter and the Parcel
	 * constructor can still replace it with null.
	 */
	private List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions = new ArrayList<AppMedicalRecordImagePosition>();

	
	/**
	 * @return the isSelect
	 */
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * @param isSelect
	 *            the isSelect to set
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	/**
	 * @return the isFast
	 */
	public boolean isFast() {
		return isFast;
	}

	/**
	 * @param isFast
	 *            the isFast to set
	 */
	public void setFast(boolean isFast) {
		this.isFast = isFast;
	}

	/**
	 * @return the writeDate
	 */
	public String getWriteDate() {
		return TextUtils.isEmpty(writeDate) ? "" : writeDate;
	}

	/**
	 * @param writeDate
	 *            the writeDate to set
	 */
	public void setWriteDate(String writeDate) {
		this.writeDate = writeDate;
	}

	public AppMedicalRecord() {
		super();
	}

	/**
	 * @return the medicalRecordId
	 */
	public String getMedicalRecordId() {
		return TextUtils.isEmpty(medicalRecordId) ? "" : medicalRecordId;
	}

	/**
	 * @param medicalRecordId
	 *            the medicalRecordId to set
	 */
	public void setMedicalRecordId(String medicalRecordId) {
		this.medicalRecordId = medicalRecordId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return TextUtils.isEmpty(name) ? "" : name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return TextUtils.isEmpty(age) ? "" : age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return TextUtils.isEmpty(city) ? "" : city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the descript
	 */
	public String getDescript() {
		return TextUtils.isEmpty(descript) ? "" : descript;
	}

	/**
	 * @param descript
	 *            the descript to set
	 */
	public void setDescript(String descript) {
		this.descript = descript;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return TextUtils.isEmpty(gender) ? "" : gender;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return the relation
	 */
	public String getRelation() {
		return TextUtils.isEmpty(relation) ? "" : relation;
	}

	/**
	 * @param relation
	 *            the relation to set
	 */
	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * @return the medicalRecordType
	 */
	public String getMedicalRecordType() {
		return TextUtils.isEmpty(medicalRecordType) ? "" : medicalRecordType;
	}

	/**
	 * @param medicalRecordType
	 *            the medicalRecordType to set
	 */
	public void setMedicalRecordType(String medicalRecordType) {
		this.medicalRecordType = medicalRecordType;
	}

	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return TextUtils.isEmpty(createDate) ? "" : createDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return the appMedicalRecordImagePositions
	 */
	public List<AppMedicalRecordImagePosition> getAppMedicalRecordImagePositions() {
		return appMedicalRecordImagePositions;
	}

	/**
	 * @param appMedicalRecordImagePositions
	 *            the appMedicalRecordImagePositions to set
	 */
	public void setAppMedicalRecordImagePositions(
			List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions) {
		this.appMedicalRecordImagePositions = appMedicalRecordImagePositions;
	}

	public static final Creator<AppMedicalRecord> CREATOR = new Creator<AppMedicalRecord>() {
		public AppMedicalRecord createFromParcel(Parcel source) {
			return new AppMedicalRecord(source);
		}

		public AppMedicalRecord[] newArray(int size) {
			return new AppMedicalRecord[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes. isSelect is absent from both.
	 */
	protected AppMedicalRecord(Parcel in) {
		this.medicalRecordId = in.readString();
		this.name = in.readString();
		this.age = in.readString();
		this.city = in.readString();
		this.descript = in.readString();
		this.gender = in.readString();
		this.relation = in.readString();
		this.medicalRecordType = in.readString();
		this.createDate = in.readString();
		this.writeDate = in.readString();
		// Any non-zero byte reads as true, while writeToParcel only ever writes 1 or 0.
		this.isFast = in.readByte() != 0;
		// A list written as null comes back as null here, replacing the empty default.
		this.appMedicalRecordImagePositions = in
				.createTypedArrayList(AppMedicalRecordImagePosition.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the contract the Parcel constructor reads back, so a change to one must be
	 * matched in the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.medicalRecordId);
		dest.writeString(this.name);
		dest.writeString(this.age);
		dest.writeString(this.city);
		dest.writeString(this.descript);
		dest.writeString(this.gender);
		dest.writeString(this.relation);
		dest.writeString(this.medicalRecordType);
		dest.writeString(this.createDate);
		dest.writeString(this.writeDate);
		dest.writeByte(isFast ? (byte) 1 : (byte) 0);
		dest.writeTypedList(appMedicalRecordImagePositions);
	}
}
