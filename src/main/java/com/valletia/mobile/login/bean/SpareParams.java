/*
 * A Parcelable that carries no state: nothing is written and nothing is read, so a round trip
 * gives a new empty instance. Any field added later must be written and read in the same order.
 */
package com.valletia.mobile.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 备用参数（客户端未读取任何字段）
 */
public class SpareParams implements Parcelable {

    public SpareParams() {
    }

    protected SpareParams(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SpareParams> CREATOR = new Creator<SpareParams>() {
        @Override
        public SpareParams createFromParcel(Parcel source) {
            return new SpareParams(source);
        }

        @Override
        public SpareParams[] newArray(int size) {
            return new SpareParams[size];
        }
    };
}
