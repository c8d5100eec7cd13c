/*
 * Holds one gift that can be sent in a chat: serial, name, image and price, with the price kept as
 * text. Moves between Android components as a Parcelable. The class has no setters, so its fields
 * get values only through the Parcel constructor.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天中可赠送的礼物
 */
public class AppGift implements Parcelable {

    private String sn;
    private String name;
    private String image;
    private String price;

    public AppGift() {
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format. The Parcel constructor must read the same four
        // strings in the same order, or each value lands in the wrong field.
        dest.writeString(this.sn);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.price);
    }

    /**
     * Mirrors writeToParcel field for field. A null string that was written reads back as null, so
     * unset fields survive the round trip.
     */
    protected AppGift(Parcel in) {
        this.sn = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.price = in.readString();
    }

    public static final Creator<AppGift> CREATOR = new Creator<AppGift>() {
        @Override
        public AppGift createFromParcel(Parcel source) {
            return new AppGift(source);
        }

        @Override
        public AppGift[] newArray(int size) {
            return new AppGift[size];
        }
    };
}
