/*
 * Response body pairing an AppDoctorScreening object with a list of AppDoctorList entries, made
 * Parcelable so it can move between Android components. writeToParcel writes the screening object
 * first and the list second, and the protected constructor reads them back in that same order
 * through CREATOR.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespDoctorClass extends BaseResp implements Parcelable {
    private AppDoctorScreening appDoctorScreening;
    private List<AppDoctorList> appAllDoctorLists;

    public AppDoctorScreening getAppDoctorScreening() {
        return appDoctorScreening;
    }

    public void setAppDoctorScreening(AppDoctorScreening appDoctorScreening) {
        this.appDoctorScreening = appDoctorScreening;
    }

    public List<AppDoctorList> getAppAllDoctorLists() {
        return appAllDoctorLists;
    }

    public void setAppAllDoctorLists(List<AppDoctorList> appAllDoctorLists) {
        this.appAllDoctorLists = appAllDoctorLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appDoctorScreening, flags);
        // writeTypedList writes a length prefix, or -1 for a null list, followed by each element;
        // the reader must use AppDoctorList.CREATOR to match.
        dest.writeTypedList(appAllDoctorLists);
    }

    public RespDoctorClass() {
    }

    protected RespDoctorClass(Parcel in) {
        // Changing the order of these two reads relative to writeToParcel would misread the
        // parcel, since Parcel fields carry no names.
        this.appDoctorScreening = in.readParcelable(AppDoctorScreening.class.getClassLoader());
        this.appAllDoctorLists = in.createTypedArrayList(AppDoctorList.CREATOR);
    }

    public static final Parcelable.Creator<RespDoctorClass> CREATOR = new Parcelable.Creator<RespDoctorClass>() {
        @Override
        public RespDoctorClass createFromParcel(Parcel source) {
            return new RespDoctorClass(source);
        }

        @Override
        public RespDoctorClass[] newArray(int size) {
            return new RespDoctorClass[size];
        }
    };
}
