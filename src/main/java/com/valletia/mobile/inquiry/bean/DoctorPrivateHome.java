/*
 * Bundles an IM member, a nullable Integer count named canAddDoctorPrivateNum, a list of
 * DoctorPrivate entries and an extra parameter string. The fields are plain data with getters and
 * setters. writeToParcel and the Parcel constructor handle the four fields in one shared order,
 * and that order must stay the same on both sides whenever a field is added or moved.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.shared.bean.DoctorPrivate;

import java.util.List;

public class DoctorPrivateHome implements Parcelable {

    private String spareParams;
    private DoctorImMember appImMember;
    private Integer canAddDoctorPrivateNum;
    private List<DoctorPrivate> appDoctorPrivateLists;

    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public DoctorImMember getAppImMember() {
        return appImMember;
    }

    public void setAppImMember(DoctorImMember appImMember) {
        this.appImMember = appImMember;
    }

    public Integer getCanAddDoctorPrivateNum() {
        return canAddDoctorPrivateNum;
    }

    public void setCanAddDoctorPrivateNum(Integer canAddDoctorPrivateNum) {
        this.canAddDoctorPrivateNum = canAddDoctorPrivateNum;
    }

    public List<DoctorPrivate> getAppDoctorPrivateLists() {
        return appDoctorPrivateLists;
    }

    public void setAppDoctorPrivateLists(List<DoctorPrivate> appDoctorPrivateLists) {
        this.appDoctorPrivateLists = appDoctorPrivateLists;
    }

    public DoctorPrivateHome() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        dest.writeParcelable(this.appImMember, flags);
        // writeValue lets the count be null, and readValue with the cast restores it unchanged.
        dest.writeValue(this.canAddDoctorPrivateNum);
        // The list is written element by element through each DoctorPrivate's own writeToParcel; a
        // null list reads back as null.
        dest.writeTypedList(this.appDoctorPrivateLists);
    }

    protected DoctorPrivateHome(Parcel in) {
        this.spareParams = in.readString();
        // DoctorImMember's class loader is passed so that the nested Parcelable class can be
        // resolved when reading.
        this.appImMember = in.readParcelable(DoctorImMember.class.getClassLoader());
        this.canAddDoctorPrivateNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.appDoctorPrivateLists = in.createTypedArrayList(DoctorPrivate.CREATOR);
    }

    public static final Parcelable.Creator<DoctorPrivateHome> CREATOR = new Parcelable.Creator<DoctorPrivateHome>() {
        @Override
        public DoctorPrivateHome createFromParcel(Parcel source) {
            return new DoctorPrivateHome(source);
        }

        @Override
        public DoctorPrivateHome[] newArray(int size) {
            return new DoctorPrivateHome[size];
        }
    };
}
