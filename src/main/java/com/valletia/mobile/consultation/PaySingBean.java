/*
 * Carries a string and an AppOrder between Android components as a Parcelable. writeToParcel
 * writes data and then appOrder, and the Parcel constructor reads them back in that same order, so
 * the two must change together. CREATOR lets the framework rebuild instances and arrays.
 */
package com.valletia.mobile.consultation;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.consultation.bean.AppOrder;

public class PaySingBean implements Parcelable {
    private String data;

    private AppOrder appOrder;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public AppOrder getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(AppOrder appOrder) {
        this.appOrder = appOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeParcelable(this.appOrder, flags);
    }

    public PaySingBean() {
    }

    protected PaySingBean(Parcel in) {
        this.data = in.readString();
        // AppOrder's class loader is passed so the nested Parcelable can be unmarshalled.
        this.appOrder = in.readParcelable(AppOrder.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static field named CREATOR.
     */
    public static final Parcelable.Creator<PaySingBean> CREATOR = new Parcelable.Creator<PaySingBean>() {
        @Override
        public PaySingBean createFromParcel(Parcel source) {
            return new PaySingBean(source);
        }

        @Override
        public PaySingBean[] newArray(int size) {
            return new PaySingBean[size];
        }
    };
}
