/*
 * Response wrapper holding the list of doctors the user follows. It is parcelled by writing the
 * list as typed items and reading them back through FocusDoctor.CREATOR.
 */
package com.valletia.mobile.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

/**
 * 关注的会诊医生列表
 */

public class RespFocusDoctorList extends BaseResp implements Parcelable {

    private List<FocusDoctor> appDoctorLists;

    public List<FocusDoctor> getAppDoctorLists() {
        return appDoctorLists;
    }

    public void setAppDoctorLists(List<FocusDoctor> appDoctorLists) {
        this.appDoctorLists = appDoctorLists;
    }

    public RespFocusDoctorList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is parcelled; fields inherited from BaseResp are not written or read here.
        dest.writeTypedList(this.appDoctorLists);
    }

    protected RespFocusDoctorList(Parcel in) {
        // Reads items with FocusDoctor's creator to mirror writeTypedList; a list written as null
        // comes back null.
        this.appDoctorLists = in.createTypedArrayList(FocusDoctor.CREATOR);
    }

    public static final Parcelable.Creator<RespFocusDoctorList> CREATOR = new Parcelable.Creator<RespFocusDoctorList>() {
        @Override
        public RespFocusDoctorList createFromParcel(Parcel source) {
            return new RespFocusDoctorList(source);
        }

        @Override
        public RespFocusDoctorList[] newArray(int size) {
            return new RespFocusDoctorList[size];
        }
    };
}
