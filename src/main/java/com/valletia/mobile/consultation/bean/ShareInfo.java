/*
 * Mutable Parcelable holder for a share's two titles and link. Setters fill it field by field, and
 * the Parcel constructor and writeToParcel copy the three strings in one fixed order.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享信息：主标题、副标题、分享链接
 */
public class ShareInfo implements Parcelable {
    private String mainTitle;
    private String subTitle;
    private String shareUrl;

    public ShareInfo() {
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Order must match writeToParcel: main title, subtitle, link; changing one side alone shifts
     * values into the wrong fields.
     */
    protected ShareInfo(Parcel in) {
        mainTitle = in.readString();
        subTitle = in.readString();
        shareUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString and readString carry null through, so unset fields come back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mainTitle);
        dest.writeString(subTitle);
        dest.writeString(shareUrl);
    }

    /**
     * Android uses CREATOR to rebuild ShareInfo objects and arrays when unparcelling.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
