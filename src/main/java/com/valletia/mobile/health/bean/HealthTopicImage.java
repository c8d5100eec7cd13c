/*
 * Parcelable pair of image address strings, a thumbnail and a source, with getters only. The two
 * fields are written and read in the same order.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题图片：缩略图与原图地址
 */
public class HealthTopicImage implements Parcelable {

    private String thumbnail;
    private String source;

    public HealthTopicImage() {
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order thumbnail then source must match the Parcel constructor.
        dest.writeString(this.thumbnail);
        dest.writeString(this.source);
    }

    protected HealthTopicImage(Parcel in) {
        this.thumbnail = in.readString();
        this.source = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<HealthTopicImage> CREATOR = new Creator<HealthTopicImage>() {
        @Override
        public HealthTopicImage createFromParcel(Parcel source) {
            return new HealthTopicImage(source);
        }

        @Override
        public HealthTopicImage[] newArray(int size) {
            return new HealthTopicImage[size];
        }
    };
}
