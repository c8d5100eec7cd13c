/*
 * Response wrapper that adds one DoctorPrivateScreen to the base response fields and makes it
 * Parcelable. The parcel code here writes and reads only appDoctorPrivateScreening.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespAllDoctorList extends BaseResp implements Parcelable {
    private DoctorPrivateScreen appDoctorPrivateScreening;

    public DoctorPrivateScreen getAppDoctorPrivateScreening() {
        return appDoctorPrivateScreening;
    }

    public void setAppDoctorPrivateScreening(DoctorPrivateScreen appDoctorPrivateScreening) {
        this.appDoctorPrivateScreening = appDoctorPrivateScreening;
    }

    public RespAllDoctorList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nested screen result through its own writeToParcel. A null value is written as
     * null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appDoctorPrivateScreening, flags);
    }

    /**
     * The class loader lets readParcelable find DoctorPrivateScreen.CREATOR.
     */
    protected RespAllDoctorList(Parcel in) {
        this.appDoctorPrivateScreening = in.readParcelable(DoctorPrivateScreen.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild the response; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<RespAllDoctorList> CREATOR = new Parcelable.Creator<RespAllDoctorList>() {
        @Override
        public RespAllDoctorList createFromParcel(Parcel source) {
            return new RespAllDoctorList(source);
        }

        @Override
        public RespAllDoctorList[] newArray(int size) {
            return new RespAllDoctorList[size];
        }
    };
}
