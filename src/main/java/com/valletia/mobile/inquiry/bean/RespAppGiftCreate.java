/*
 * A response bean that wraps one AppGiftCreate as giftOrderMap, on top of the fields it inherits
 * from BaseResp. It is Parcelable: the parcel holds the giftOrderMap field, written with
 * writeParcelable and read back using AppGiftCreate's class loader.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespAppGiftCreate extends BaseResp  implements Parcelable {

    private AppGiftCreate giftOrderMap;

    public AppGiftCreate getGiftOrderMap() {
        return giftOrderMap;
    }

    public void setGiftOrderMap(AppGiftCreate giftOrderMap) {
        this.giftOrderMap = giftOrderMap;
    }

    public RespAppGiftCreate() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null giftOrderMap is written as a null Parcelable and reads back as null in the Parcel
        // constructor.
        dest.writeParcelable(this.giftOrderMap, flags);
    }

    protected RespAppGiftCreate(Parcel in) {
        this.giftOrderMap = in.readParcelable(AppGiftCreate.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespAppGiftCreate> CREATOR = new Parcelable.Creator<RespAppGiftCreate>() {
        @Override
        public RespAppGiftCreate createFromParcel(Parcel source) {
            return new RespAppGiftCreate(source);
        }

        @Override
        public RespAppGiftCreate[] newArray(int size) {
            return new RespAppGiftCreate[size];
        }
    };
}
