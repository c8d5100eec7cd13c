/*
 * Holds one advertisement entry of five string fields and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back by position. CREATOR is the entry point the
 * framework uses to rebuild instances and to size arrays of them.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppAd implements Parcelable {

    private String isOnClick;
    private String path;
    private String spareParams;
    private String title;
    private String url;

    public String getIsOnClick() {
        return isOnClick;
    }

    public void setIsOnClick(String isOnClick) {
        this.isOnClick = isOnClick;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        // The field order here must match the reads in AppAd(Parcel); writeString accepts null, so
        // unset fields come back as null.
        dest.writeString(this.isOnClick);
        dest.writeString(this.path);
        dest.writeString(this.spareParams);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    public AppAd() {
    }

    /**
     * Reads back in the exact order writeToParcel wrote; swapping two lines would silently put one
     * string into another field.
     */
    protected AppAd(Parcel in) {
        this.isOnClick = in.readString();
        this.path = in.readString();
        this.spareParams = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<AppAd> CREATOR = new Creator<AppAd>() {
        @Override
        public AppAd createFromParcel(Parcel source) {
            return new AppAd(source);
        }

        @Override
        public AppAd[] newArray(int size) {
            return new AppAd[size];
        }
    };
}
