/*
 * Response wrapper around one ExpertList, the doctor filtering result, parceled as a single nested
 * object. Only appDoctorScreening is written and read here.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

/**
 * 专家列表.
 *
 */
public class RespExpert extends BaseResp implements Parcelable {

    private ExpertList appDoctorScreening;

    /**
     * Returns null when unset, so callers must check before reading the lists inside.
     */
    public ExpertList getAppDoctorScreening() {
        return appDoctorScreening;
    }

    public void setAppDoctorScreening(ExpertList appDoctorScreening) {
        this.appDoctorScreening = appDoctorScreening;
    }

    public RespExpert() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores ExpertList's class name and its fields. The constructor reads it back
     * with ExpertList's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appDoctorScreening, flags);
    }

    protected RespExpert(Parcel in) {
        this.appDoctorScreening = in.readParcelable(ExpertList.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespExpert> CREATOR = new Parcelable.Creator<RespExpert>() {
        @Override
        public RespExpert createFromParcel(Parcel source) {
            return new RespExpert(source);
        }

        @Override
        public RespExpert[] newArray(int size) {
            return new RespExpert[size];
        }
    };
}
