/*
 * Wraps one DoctorPrivate together with detail text (introduction, message to patients, specialty)
 * and its own ShareInfo, and parcels the whole tree. writeToParcel and the Parcel constructor
 * handle the six fields in the same order. The nested DoctorPrivate and ShareInfo are written
 * through their own Parcelable code. Only getIntroduction maps null or empty to ""; the other
 * getters return stored values as they are, nulls included.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.mobile.consultation.bean.ShareInfo;

/**
 * 私人医生详情.
 *
 */
public class DoctorPrivateDetail implements Parcelable {
    private String spareParams;//预留字段
    /**
     * Holds one DoctorPrivate, not a collection. Its fields are parceled by DoctorPrivate's own
     * code.
     */
    private DoctorPrivate appDoctorPrivateList;
    private String specialty;//擅长领域
    private String introduction;//简介
    private String privateDoctorToPatientWord;//私人医生对患者说
    private ShareInfo shareInfo;

    public String getPrivateDoctorToPatientWord() {
        return privateDoctorToPatientWord;
    }

    public void setPrivateDoctorToPatientWord(String privateDoctorToPatientWord) {
        this.privateDoctorToPatientWord = privateDoctorToPatientWord;
    }

    /**
     * Returns null when unset, whereas DoctorPrivate.getShareInfo substitutes an empty object.
     */
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    /**
     * Null or empty gives "", so the introduction can be shown directly.
     */
    public String getIntroduction() {
        return TextUtils.isEmpty(introduction) ? "" : introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public DoctorPrivate getAppDoctorPrivateList() {
        return appDoctorPrivateList;
    }

    public void setAppDoctorPrivateList(DoctorPrivate appDoctorPrivateList) {
        this.appDoctorPrivateList = appDoctorPrivateList;
    }

    public DoctorPrivateDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: spareParams, doctor, specialty, introduction, the
     * message to patients, then shareInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        dest.writeParcelable(this.appDoctorPrivateList, flags);
        dest.writeString(this.specialty);
        dest.writeString(this.introduction);
        dest.writeString(this.privateDoctorToPatientWord);
        dest.writeParcelable(this.shareInfo, flags);
    }

    protected DoctorPrivateDetail(Parcel in) {
        this.spareParams = in.readString();
        // The class loader lets the Parcel find DoctorPrivate.CREATOR. A doctor written as null
        // reads back as null.
        this.appDoctorPrivateList = in.readParcelable(DoctorPrivate.class.getClassLoader());
        this.specialty = in.readString();
        this.introduction = in.readString();
        this.privateDoctorToPatientWord = in.readString();
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    /**
     * RespDoctorDetail relies on this through readParcelable to rebuild the nested detail.
     */
    public static final Creator<DoctorPrivateDetail> CREATOR = new Creator<DoctorPrivateDetail>() {
        @Override
        public DoctorPrivateDetail createFromParcel(Parcel source) {
            return new DoctorPrivateDetail(source);
        }

        @Override
        public DoctorPrivateDetail[] newArray(int size) {
            return new DoctorPrivateDetail[size];
        }
    };
}
