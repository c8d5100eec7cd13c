/*
 * Holds one gift line of a gift order: serial, name, thumbnail and a numeric price. Parcels those
 * four values in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼物订单中的一项礼物
 */
public class AppGiftOrderItems implements Parcelable {

    private String sn;
    private String name;
    private String thumbnail;
    /**
     * Unlike AppGift, the price here is a double, so it defaults to 0.0 rather than null when it
     * is absent.
     */
    private double price;

    public AppGiftOrderItems() {
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sn);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail);
        // The double is written last and must be read last. Reading it before the strings would
        // misread the parcel bytes.
        dest.writeDouble(this.price);
    }

    protected AppGiftOrderItems(Parcel in) {
        this.sn = in.readString();
        this.name = in.readString();
        this.thumbnail = in.readString();
        this.price = in.readDouble();
    }

    public static final Creator<AppGiftOrderItems> CREATOR = new Creator<AppGiftOrderItems>() {
        @Override
        public AppGiftOrderItems createFromParcel(Parcel source) {
            return new AppGiftOrderItems(source);
        }

        @Override
        public AppGiftOrderItems[] newArray(int size) {
            return new AppGiftOrderItems[size];
        }
    };
}
