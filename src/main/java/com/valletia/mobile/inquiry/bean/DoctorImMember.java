/*
 * A Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a new empty instance. Any field added later must be written and
 * read in the same order in both places.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 私人医生首页返回的环信成员信息（客户端不读取其字段）
 */
public class DoctorImMember implements Parcelable {

    public DoctorImMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected DoctorImMember(Parcel in) {
    }

    public static final Creator<DoctorImMember> CREATOR = new Creator<DoctorImMember>() {
        @Override
        public DoctorImMember createFromParcel(Parcel source) {
            return new DoctorImMember(source);
        }

        @Override
        public DoctorImMember[] newArray(int size) {
            return new DoctorImMember[size];
        }
    };
}
