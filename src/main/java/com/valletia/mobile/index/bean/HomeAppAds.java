/*
 * Holds one advertising entry (spare string, path, click flag and url) and makes it Parcelable;
 * the class is marked deprecated. The click flag is parceled with writeValue, so a null flag stays
 * null across a round trip. getIsOnClick still reports that null as false.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告区域
 */
@Deprecated
public class HomeAppAds implements Parcelable {
    private String spareParams;
    private String path;
    private Boolean isOnClick;
    private String url;


    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Boolean.TRUE.equals turns a null flag into false without an unboxing exception.
     */
    public boolean getIsOnClick() {
        return Boolean.TRUE.equals(isOnClick);
    }

    public void setIsOnClick(boolean isOnClick) {
        this.isOnClick = isOnClick;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        dest.writeString(this.path);
        // writeValue records a type tag, so null survives the round trip. The constructor must
        // call readValue at this same third position, after spareParams and path.
        dest.writeValue(this.isOnClick);
        dest.writeString(this.url);
    }

    public HomeAppAds() {
    }

    protected HomeAppAds(Parcel in) {
        this.spareParams = in.readString();
        this.path = in.readString();
        this.isOnClick = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.url = in.readString();
    }

    public static final Parcelable.Creator<HomeAppAds> CREATOR = new Parcelable.Creator<HomeAppAds>() {
        @Override
        public HomeAppAds createFromParcel(Parcel source) {
            return new HomeAppAds(source);
        }

        @Override
        public HomeAppAds[] newArray(int size) {
            return new HomeAppAds[size];
        }
    };
}
