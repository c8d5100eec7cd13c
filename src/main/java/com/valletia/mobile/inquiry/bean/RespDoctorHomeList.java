/*
 * Response bean holding one DoctorPrivateHome, made Parcelable so it can be put into an Intent or
 * Bundle. CREATOR rebuilds it through the protected Parcel constructor, which reads exactly what
 * writeToParcel wrote: the single nested parcelable.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespDoctorHomeList extends BaseResp implements Parcelable {
    public RespDoctorHomeList() {
    }

    public DoctorPrivateHome getAppDoctorPrivateHome() {
        return appDoctorPrivateHome;
    }

    public void setAppDoctorPrivateHome(DoctorPrivateHome appDoctorPrivateHome) {
        this.appDoctorPrivateHome = appDoctorPrivateHome;
    }

    private DoctorPrivateHome appDoctorPrivateHome;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appDoctorPrivateHome, flags);
    }

    /**
     * Reads fields in the order writeToParcel writes them. A field added to one side must be added
     * to the other at the same position, or later reads will be misaligned.
     */
    protected RespDoctorHomeList(Parcel in) {
        this.appDoctorPrivateHome = in.readParcelable(DoctorPrivateHome.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespDoctorHomeList> CREATOR =
            new Parcelable.Creator<RespDoctorHomeList>() {
                @Override public RespDoctorHomeList createFromParcel(Parcel source) {
                    return new RespDoctorHomeList(source);
                }

                @Override public RespDoctorHomeList[] newArray(int size) {
                    return new RespDoctorHomeList[size];
                }
            };
}
