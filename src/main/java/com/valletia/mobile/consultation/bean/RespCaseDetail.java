/*
 * Holds two AppMedicalRecord objects, one stored as the medical record and one stored as orders,
 * and passes them as a Parcelable in that order.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespCaseDetail extends BaseResp implements Parcelable {
    private AppMedicalRecord appMedicalRecord;
    private AppMedicalRecord appOrders;

    public AppMedicalRecord getAppOrders() {
        return appOrders;
    }

    public void setAppOrders(AppMedicalRecord appOrders) {
        this.appOrders = appOrders;
    }

    public AppMedicalRecord getAppMedicalRecord() {
        return appMedicalRecord;
    }
    public RespCaseDetail() {
    }


    public void setAppMedicalRecord(AppMedicalRecord medicalRecord) {
        appMedicalRecord = medicalRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields have the type AppMedicalRecord, so both are read with that class's loader.
        // The constructor must read them in this same order, or the two records come back swapped.
        dest.writeParcelable(this.appMedicalRecord, flags);
        dest.writeParcelable(this.appOrders, flags);
    }

    protected RespCaseDetail(Parcel in) {
        this.appMedicalRecord = in.readParcelable(AppMedicalRecord.class.getClassLoader());
        this.appOrders = in.readParcelable(AppMedicalRecord.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespCaseDetail> CREATOR = new Parcelable.Creator<RespCaseDetail>() {
        @Override
        public RespCaseDetail createFromParcel(Parcel source) {
            return new RespCaseDetail(source);
        }

        @Override
        public RespCaseDetail[] newArray(int size) {
            return new RespCaseDetail[size];
        }
    };
}
