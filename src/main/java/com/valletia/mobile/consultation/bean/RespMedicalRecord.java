/*
 * Response body carrying a list of AppMedicalRecord entries, made Parcelable so records can be
 * passed between Android components. The list is the parcel's only content: writeTypedList stores
 * it, and the protected constructor rebuilds it through AppMedicalRecord.CREATOR.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespMedicalRecord extends BaseResp implements Parcelable {
    private List<AppMedicalRecord> appMedicalRecordLists;

    public List<AppMedicalRecord> getAppMedicalRecordLists() {
        return appMedicalRecordLists;
    }

    public void setAppMedicalRecordLists(List<AppMedicalRecord> appMedicalRecordLists) {
        this.appMedicalRecordLists = appMedicalRecordLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own writeToParcel, so AppMedicalRecord must stay
        // Parcelable with a matching CREATOR.
        dest.writeTypedList(appMedicalRecordLists);
    }

    public RespMedicalRecord() {
    }

    protected RespMedicalRecord(Parcel in) {
        this.appMedicalRecordLists = in.createTypedArrayList(AppMedicalRecord.CREATOR);
    }

    public static final Parcelable.Creator<RespMedicalRecord> CREATOR = new Parcelable.Creator<RespMedicalRecord>() {
        @Override
        public RespMedicalRecord createFromParcel(Parcel source) {
            return new RespMedicalRecord(source);
        }

        @Override
        public RespMedicalRecord[] newArray(int size) {
            return new RespMedicalRecord[size];
        }
    };
}
