/*
 * A Parcelable with no state, so it can travel in intents and bundles. writeToParcel writes
 * nothing and the Parcel constructor reads nothing, so unparceling always yields a fresh empty
 * instance.
 */
package com.valletia.easeui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息扩展中的推送设置（em_apns_ext）；客户端不读取其字段
 */
public class HxAttaApns implements Parcelable {

    public HxAttaApns() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected HxAttaApns(Parcel in) {
    }

    /**
     * CREATOR is the factory that Android's Parcelable mechanism looks up to rebuild single
     * instances and arrays.
     */
    public static final Creator<HxAttaApns> CREATOR = new Creator<HxAttaApns>() {
        @Override
        public HxAttaApns createFromParcel(Parcel in) {
            return new HxAttaApns(in);
        }

        @Override
        public HxAttaApns[] newArray(int size) {
            return new HxAttaApns[size];
        }
    };
}
