/*
 * Parcelable holder for a record image's id and its full-size and thumbnail URLs, with getters
 * only.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病历图片：图片id、原图、缩略图
 */
public class ImageBean implements Parcelable {
    private String medicalRecordImageId;
    private String source;
    private String thumbnail;

    public ImageBean() {
    }

    public String getMedicalRecordImageId() {
        return medicalRecordImageId;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: id, source, thumbnail. A new
     * field must go at the same position in both, or values shift into the wrong fields.
     */
    protected ImageBean(Parcel in) {
        medicalRecordImageId = in.readString();
        source = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(medicalRecordImageId);
        dest.writeString(source);
        dest.writeString(thumbnail);
    }

    /**
     * Static factory Android uses to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
