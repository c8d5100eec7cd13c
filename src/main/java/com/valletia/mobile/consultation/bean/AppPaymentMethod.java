/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two stay in step and each instance comes back as an empty object.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单的支付方式（客户端未读取任何字段）
 */
public class AppPaymentMethod implements Parcelable {

    public AppPaymentMethod() {
    }

    protected AppPaymentMethod(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android uses CREATOR to rebuild single instances and typed arrays when unparcelling.
     */
    public static final Creator<AppPaymentMethod> CREATOR = new Creator<AppPaymentMethod>() {
        @Override
        public AppPaymentMethod createFromParcel(Parcel source) {
            return new AppPaymentMethod(source);
        }

        @Override
        public AppPaymentMethod[] newArray(int size) {
            return new AppPaymentMethod[size];
        }
    };
}
