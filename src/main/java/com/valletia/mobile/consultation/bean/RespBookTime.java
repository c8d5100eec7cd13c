/*
 * Wraps the list of time slots returned in one response and makes it Parcelable by writing each
 * BookTimeBean through its own writeToParcel.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespBookTime extends BaseResp implements Parcelable {
    private List<BookTimeBean> appDoctorAgreedTimes;

    public List<BookTimeBean> getAppDoctorAgreedTimes() {
        return appDoctorAgreedTimes;
    }

    public void setAppDoctorAgreedTimes(List<BookTimeBean> appDoctorAgreedTimes) {
        this.appDoctorAgreedTimes = appDoctorAgreedTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is parceled and nothing held in BaseResp is written; a null list is read
        // back as null rather than as an empty list.
        dest.writeTypedList(this.appDoctorAgreedTimes);
    }

    public RespBookTime() {
    }

    protected RespBookTime(Parcel in) {
        this.appDoctorAgreedTimes = in.createTypedArrayList(BookTimeBean.CREATOR);
    }

    public static final Parcelable.Creator<RespBookTime> CREATOR = new Parcelable.Creator<RespBookTime>() {
        @Override
        public RespBookTime createFromParcel(Parcel source) {
            return new RespBookTime(source);
        }

        @Override
        public RespBookTime[] newArray(int size) {
            return new RespBookTime[size];
        }
    };
}
