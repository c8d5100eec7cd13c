/*
 * Response wrapper that holds one DoctorPrivateDetail, which itself nests a DoctorPrivate and a
 * ShareInfo. The whole tree is parceled as a single nested object, and only that field is written
 * and read here.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespDoctorDetail extends BaseResp implements Parcelable {
    private DoctorPrivateDetail appDoctorPrivateView;

    public DoctorPrivateDetail getAppDoctorPrivateView() {
        return appDoctorPrivateView;
    }

    public void setAppDoctorPrivateView(DoctorPrivateDetail appDoctorPrivateView) {
        this.appDoctorPrivateView = appDoctorPrivateView;
    }

    public RespDoctorDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable delegates to DoctorPrivateDetail.writeToParcel, which in turn writes the
     * nested doctor and share data. A null value stays null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appDoctorPrivateView, flags);
    }

    /**
     * Uses DoctorPrivateDetail's class loader so that its CREATOR is found.
     */
    protected RespDoctorDetail(Parcel in) {
        this.appDoctorPrivateView = in.readParcelable(DoctorPrivateDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespDoctorDetail> CREATOR = new Parcelable.Creator<RespDoctorDetail>() {
        @Override
        public RespDoctorDetail createFromParcel(Parcel source) {
            return new RespDoctorDetail(source);
        }

        @Override
        public RespDoctorDetail[] newArray(int size) {
            return new RespDoctorDetail[size];
        }
    };
}
