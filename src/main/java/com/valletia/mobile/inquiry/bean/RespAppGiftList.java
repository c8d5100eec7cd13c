/*
 * A response bean holding a list of AppGift entries, on top of what BaseResp provides. It is made
 * Parcelable through writeList on the write side and readList on the read side.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class RespAppGiftList extends BaseResp implements Parcelable {

    private List<AppGift> appGifts;

    public List<AppGift> getAppGifts() {
        return appGifts;
    }

    public void setAppGifts(List<AppGift> appGifts) {
        this.appGifts = appGifts;
    }

    public RespAppGiftList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with writeValue, so every AppGift has to be a type that
        // Parcel can write, such as a Parcelable.
        dest.writeList(this.appGifts);
    }

    protected RespAppGiftList(Parcel in) {
        // readList appends into the list created here, so after unparceling the field is always a
        // non-null ArrayList.
        this.appGifts = new ArrayList<AppGift>();
        in.readList(this.appGifts, AppGift.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespAppGiftList> CREATOR = new Parcelable.Creator<RespAppGiftList>() {
        @Override
        public RespAppGiftList createFromParcel(Parcel source) {
            return new RespAppGiftList(source);
        }

        @Override
        public RespAppGiftList[] newArray(int size) {
            return new RespAppGiftList[size];
        }
    };
}
