/*
 * Response wrapper carrying one UserProfile, parcelled as a nested Parcelable.
 */
package com.valletia.mobile.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

/**
 * 实体类-用户信息
 */
public class RespProfile extends BaseResp implements Parcelable{
	private UserProfile appMemberProfile;

	public UserProfile getAppMemberProfile() {
		return appMemberProfile;
	}

	public void setAppMemberProfile(UserProfile appMemberProfile) {
		this.appMemberProfile = appMemberProfile;
	}

	public RespProfile() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the profile is written; inherited BaseResp fields are not parcelled by this class.
		dest.writeParcelable(this.appMemberProfile, flags);
	}

	protected RespProfile(Parcel in) {
		// The class loader lets the reader find the UserProfile class whose name writeParcelable
		// stored with the object.
		this.appMemberProfile = in.readParcelable(UserProfile.class.getClassLoader());
	}

	public static final Parcelable.Creator<RespProfile> CREATOR = new Parcelable.Creator<RespProfile>() {
		@Override
		public RespProfile createFromParcel(Parcel source) {
			return new RespProfile(source);
		}

		@Override
		public RespProfile[] newArray(int size) {
			return new RespProfile[size];
		}
	};
}
