/*
 * Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every instance passes through a Parcel as a new empty object.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页资讯（客户端未读取任何字段）
 */
public class HomeAppNews implements Parcelable {

    public HomeAppNews() {
    }

    protected HomeAppNews(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<HomeAppNews> CREATOR = new Creator<HomeAppNews>() {
        @Override
        public HomeAppNews createFromParcel(Parcel source) {
            return new HomeAppNews(source);
        }

        @Override
        public HomeAppNews[] newArray(int size) {
            return new HomeAppNews[size];
        }
    };
}
