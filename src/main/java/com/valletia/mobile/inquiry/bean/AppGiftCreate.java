/*
 * Carries a gift order together with an extra data string, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the two fields
 * in the same order, order first and then data.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppGiftCreate implements Parcelable {

    private AppGiftOrder appGiftOrder;
    private String data;

    public AppGiftOrder getAppGiftOrder() {
        return appGiftOrder;
    }

    public void setAppGiftOrder(AppGiftOrder appGiftOrder) {
        this.appGiftOrder = appGiftOrder;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public AppGiftCreate() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null order may be written here; readParcelable returns null for it.
        dest.writeParcelable(this.appGiftOrder, flags);
        dest.writeString(this.data);
    }

    protected AppGiftCreate(Parcel in) {
        // AppGiftOrder's class loader is passed so that the nested Parcelable class can be
        // resolved when reading.
        this.appGiftOrder = in.readParcelable(AppGiftOrder.class.getClassLoader());
        this.data = in.readString();
    }

    public static final Parcelable.Creator<AppGiftCreate> CREATOR = new Parcelable.Creator<AppGiftCreate>() {
        @Override
        public AppGiftCreate createFromParcel(Parcel source) {
            return new AppGiftCreate(source);
        }

        @Override
        public AppGiftCreate[] newArray(int size) {
            return new AppGiftCreate[size];
        }
    };
}
