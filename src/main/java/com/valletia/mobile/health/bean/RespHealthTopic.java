/*
 * Response carrying a list of HealthTopic posts on top of BaseResp, made Parcelable so the list
 * can be passed between components.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespHealthTopic extends BaseResp implements Parcelable {

    private List<HealthTopic> appArticleLists;

    public List<HealthTopic> getAppArticleLists() {
        return appArticleLists;
    }

    public void setAppArticleLists(List<HealthTopic> appArticleLists) {
        this.appArticleLists = appArticleLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each topic in the list is written through HealthTopic's own writeToParcel, and a null
        // list reads back as null.
        dest.writeTypedList(this.appArticleLists);
    }

    public RespHealthTopic() {
    }

    protected RespHealthTopic(Parcel in) {
        // HealthTopic.CREATOR rebuilds each element in the order it was written.
        this.appArticleLists = in.createTypedArrayList(HealthTopic.CREATOR);
    }

    public static final Creator<RespHealthTopic> CREATOR = new Creator<RespHealthTopic>() {
        @Override
        public RespHealthTopic createFromParcel(Parcel source) {
            return new RespHealthTopic(source);
        }

        @Override
        public RespHealthTopic[] newArray(int size) {
            return new RespHealthTopic[size];
        }
    };
}
