/*
 * Response wrapper that holds one HospitalContent object in the field hospitalDtoList and passes
 * it through a Parcel. The parcel code writes and reads only that field.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespCityHospital extends BaseResp implements Parcelable {
    /**
     * A single HospitalContent object; it is null when absent.
     */
    private HospitalContent hospitalDtoList;

    public HospitalContent getHospitalDtoList() {
        return hospitalDtoList;
    }

    public void setHospitalDtoList(HospitalContent hospitalDtoList) {
        this.hospitalDtoList = hospitalDtoList;
    }

    public RespCityHospital() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores the class name plus the object's own contents, so a null field is
     * written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.hospitalDtoList, flags);
    }

    /**
     * Reads with HospitalContent's class loader so that its CREATOR can be found.
     */
    protected RespCityHospital(Parcel in) {
        this.hospitalDtoList = in.readParcelable(HospitalContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespCityHospital> CREATOR = new Parcelable.Creator<RespCityHospital>() {
        @Override
        public RespCityHospital createFromParcel(Parcel source) {
            return new RespCityHospital(source);
        }

        @Override
        public RespCityHospital[] newArray(int size) {
            return new RespCityHospital[size];
        }
    };
}
