/*
 * Carries home-screen data and parcels it: a spare string, an ad list, a news list, a login flag
 * and the member object. The login flag is a nullable Boolean. isLogin() and writeToParcel both
 * read null as false, so after a parcel round trip the flag is never null. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.health.bean.AppAd;
import com.valletia.mobile.user.UserMember;

import java.util.ArrayList;
import java.util.List;

public class Home implements Parcelable {
    private String spareParams;
    private List<AppAd> appAds;
    private List<HomeAppNews> appNews;

    private Boolean isLogin;
    private UserMember appMember;


    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public List<AppAd> getAppAds() {
        return appAds;
    }

    public void setAppAds(List<AppAd> appAds) {
        this.appAds = appAds;
    }

    public List<HomeAppNews> getAppNews() {
        return appNews;
    }

    public void setAppNews(List<HomeAppNews> appNews) {
        this.appNews = appNews;
    }

    /**
     * Boolean.TRUE.equals avoids unboxing a null field, so an unset flag reads as false instead of
     * throwing.
     */
    public boolean isLogin() {
        return Boolean.TRUE.equals(isLogin);
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public UserMember getAppMember() {
        return appMember;
    }

    public void setAppMember(UserMember appMember) {
        this.appMember = appMember;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        // writeList passes each element through Parcel.writeValue, which throws for types it
        // cannot write. The constructor reads the elements back with the element class's loader.
        dest.writeList(this.appAds);
        dest.writeList(this.appNews);
        dest.writeByte(Boolean.TRUE.equals(this.isLogin) ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.appMember, flags);
    }

    public Home() {
    }

    protected Home(Parcel in) {
        this.spareParams = in.readString();
        // The list is always created before readList. A null list that was written therefore comes
        // back empty rather than null, unlike the typed lists in AppSearchResultBean.
        this.appAds = new ArrayList<AppAd>();
        in.readList(this.appAds, AppAd.class.getClassLoader());
        this.appNews = new ArrayList<HomeAppNews>();
        in.readList(this.appNews, HomeAppNews.class.getClassLoader());
        this.isLogin = in.readByte() != 0;
        this.appMember = in.readParcelable(UserMember.class.getClassLoader());
    }

    public static final Parcelable.Creator<Home> CREATOR = new Parcelable.Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel source) {
            return new Home(source);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };
}
