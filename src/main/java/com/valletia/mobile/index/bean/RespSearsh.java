/*
 * Wraps an AppSearchResultBean in a response type that extends BaseResp, and makes the pair
 * Parcelable. writeToParcel writes only appSearchResult, and the Parcel constructor reads only
 * that. Nothing declared in BaseResp passes through this parcel.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

/**
 * 首页搜索的返回Bean
 */

public class RespSearsh extends BaseResp implements Parcelable {
    private AppSearchResultBean appSearchResult;

    public AppSearchResultBean getAppSearchResult() {
        return appSearchResult;
    }

    public void setAppSearchResult(AppSearchResultBean appSearchResult) {
        this.appSearchResult = appSearchResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null result is allowed. writeParcelable writes a null marker, and readParcelable in
        // the constructor then returns null.
        dest.writeParcelable(this.appSearchResult, flags);
    }

    public RespSearsh() {
    }

    protected RespSearsh(Parcel in) {
        this.appSearchResult = in.readParcelable(AppSearchResultBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RespSearsh> CREATOR = new Parcelable.Creator<RespSearsh>() {
        @Override
        public RespSearsh createFromParcel(Parcel source) {
            return new RespSearsh(source);
        }

        @Override
        public RespSearsh[] newArray(int size) {
            return new RespSearsh[size];
        }
    };
}
