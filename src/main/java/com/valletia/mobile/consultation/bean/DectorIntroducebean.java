/*
 * Bundles an AppDoctorList, an intro text and a ShareInfo into one Parcelable. The only
 * constructor takes a Parcel, so code outside this package and its subclasses gets instances
 * through CREATOR. The getters return the fields unchanged, null included.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DectorIntroducebean implements Parcelable {
    private AppDoctorList appDoctorList;
    private String intro;
    private ShareInfo shareInfo;

    public AppDoctorList getAppDoctorList() {
        return appDoctorList;
    }

    public void setAppDoctorList(AppDoctorList appDoctorList) {
        this.appDoctorList = appDoctorList;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appDoctorList, flags);
        dest.writeString(intro);
        dest.writeParcelable(this.shareInfo, flags);
    }

    protected DectorIntroducebean(Parcel in) {
        appDoctorList = in.readParcelable(AppDoctorList.class.getClassLoader());
        intro = in.readString();
        shareInfo =  in.readParcelable(ShareInfo.class.getClassLoader());
    }

    public static final Creator<DectorIntroducebean> CREATOR = new Creator<DectorIntroducebean>() {
        @Override
        public DectorIntroducebean createFromParcel(Parcel in) {
            return new DectorIntroducebean(in);
        }

        @Override
        public DectorIntroducebean[] newArray(int size) {
            return new DectorIntroducebean[size];
        }
    };
}
