/*
 * Response wrapper around one DoctorPrivate, parceled as a nested object through DoctorPrivate's
 * own write and read code. Only doctorPrivate takes part in parceling here.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

/**
 * 私人医生.
 */
public class RespDoctorPrivate extends BaseResp implements Parcelable {
    private DoctorPrivate doctorPrivate;

    /**
     * May return null. The mapping of null to "" lives in DoctorPrivate's getters, not here.
     */
    public DoctorPrivate getDoctorPrivate() {
        return doctorPrivate;
    }

    public void setDoctorPrivate(DoctorPrivate doctorPrivate) {
        this.doctorPrivate = doctorPrivate;
    }

    public RespDoctorPrivate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.doctorPrivate, flags);
    }

    /**
     * DoctorPrivate's class loader lets readParcelable locate DoctorPrivate.CREATOR; a value
     * written as null comes back null.
     */
    protected RespDoctorPrivate(Parcel in) {
        this.doctorPrivate = in.readParcelable(DoctorPrivate.class.getClassLoader());
    }

    public static final Creator<RespDoctorPrivate> CREATOR = new Creator<RespDoctorPrivate>() {
        @Override
        public RespDoctorPrivate createFromParcel(Parcel source) {
            return new RespDoctorPrivate(source);
        }

        @Override
        public RespDoctorPrivate[] newArray(int size) {
            return new RespDoctorPrivate[size];
        }
    };
}
