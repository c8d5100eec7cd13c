/*
 * Response body carrying one DectorIntroducebean, extending BaseResp and made Parcelable so it can
 * be passed between Android components. The parcel holds just that nested object: writeToParcel
 * writes it, and the protected constructor reads it back through CREATOR.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespDectorInfo extends BaseResp implements Parcelable {
    private DectorIntroducebean appDoctorView;

    public DectorIntroducebean getAppDoctorView() {
        return appDoctorView;
    }

    public void setAppDoctorView(DectorIntroducebean appDoctorView) {
        this.appDoctorView = appDoctorView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appDoctorView, flags);
    }

    public RespDectorInfo() {
    }

    protected RespDectorInfo(Parcel in) {
        // Reads in the same order writeToParcel wrote. The bean's class loader is passed so the
        // nested Parcelable can be resolved, and a null written value comes back as null.
        this.appDoctorView = in.readParcelable(DectorIntroducebean.class.getClassLoader());
    }

    public static final Creator<RespDectorInfo> CREATOR = new Creator<RespDectorInfo>() {
        @Override
        public RespDectorInfo createFromParcel(Parcel source) {
            return new RespDectorInfo(source);
        }

        @Override
        public RespDectorInfo[] newArray(int size) {
            return new RespDectorInfo[size];
        }
    };
}
