/*
 * Response body wrapping an ArrayList of ImageBean, made Parcelable so the image list can cross
 * Android component boundaries. writeToParcel and the protected constructor move just that list.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.ArrayList;

public class RespImage extends BaseResp implements Parcelable {
    private ArrayList<ImageBean> data;

    public ArrayList<ImageBean> getData() {
        return data;
    }

    public void setData(ArrayList<ImageBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public RespImage() {
    }

    protected RespImage(Parcel in) {
        // createTypedArrayList returns an ArrayList, which matches the field's concrete type, or
        // null when a null list was written.
        this.data = in.createTypedArrayList(ImageBean.CREATOR);
    }

    public static final Creator<RespImage> CREATOR = new Creator<RespImage>() {
        @Override
        public RespImage createFromParcel(Parcel source) {
            return new RespImage(source);
        }

        @Override
        public RespImage[] newArray(int size) {
            return new RespImage[size];
        }
    };
}
