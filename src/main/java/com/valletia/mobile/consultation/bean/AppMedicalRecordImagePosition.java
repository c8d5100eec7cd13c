/*
 * Groups a list of ImageBean entries under a position string and a name, and parcels all three.
 * getPosition falls back to "0" and getName to "" when the field is null or empty. The image list
 * starts as an empty ArrayList, but the parcel constructor replaces it with whatever
 * createTypedArrayList returns, using ImageBean.CREATOR. The write order in writeToParcel must
 * match the read order in the constructor.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppMedicalRecordImagePosition implements Parcelable{

	private String position;
	private String name;

	public List<ImageBean> getAppMedicalRecordImages() {
		return appMedicalRecordImages;
	}

	public void setAppMedicalRecordImages(
			List<ImageBean> appMedicalRecordImages) {
		this.appMedicalRecordImages = appMedicalRecordImages;
	}

	/**
	 * Starts as an empty list, so a new instance's getter returns a non-null list unless the
	 * setter passes null.
	 */
	private List<ImageBean> appMedicalRecordImages = new ArrayList<ImageBean>();

	public AppMedicalRecordImagePosition() {
		super();
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		// Falls back to "0" rather than "", so an unset position still reads as a number string.
		return TextUtils.isEmpty(position) ? "0" : position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return TextUtils.isEmpty(name)?"":name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public static final Creator<AppMedicalRecordImagePosition> CREATOR = new Creator<AppMedicalRecordImagePosition>() {
		public AppMedicalRecordImagePosition createFromParcel(Parcel source) {
			return new AppMedicalRecordImagePosition(source);
		}

		public AppMedicalRecordImagePosition[] newArray(int size) {
			return new AppMedicalRecordImagePosition[size];
		}
	};

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	protected AppMedicalRecordImagePosition(Parcel in) {
		this.position = in.readString();
		this.name = in.readString();
		// Replaces the initial empty list. It is null if the writer had a null list.
		this.appMedicalRecordImages = in.createTypedArrayList(ImageBean.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.position);
		dest.writeString(this.name);
		dest.writeTypedList(appMedicalRecordImages);
	}
}
