/*
 * Parcelable holder for one review: its text, date string, title, hospital and the reviewer as a
 * UserMember. Only getters are exposed. In the code shown, the fields are filled only by the
 * Parcel constructor.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.user.UserMember;

/**
 * 话题评论：内容、时间、评论人；医生评论另带职称与医院
 */
public class AppArticleReview implements Parcelable {

    private String content;
    private String createDate;
    private String title;
    private String hospital;
    private UserMember appImMember;

    public AppArticleReview() {
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTitle() {
        return title;
    }

    public String getHospital() {
        return hospital;
    }

    public UserMember getAppImMember() {
        return appImMember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly, or the
        // fields would be read into the wrong places.
        dest.writeString(this.content);
        dest.writeString(this.createDate);
        dest.writeString(this.title);
        dest.writeString(this.hospital);
        // The nested member is written with the same flags, and it is read back with UserMember's
        // class loader.
        dest.writeParcelable(this.appImMember, flags);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected AppArticleReview(Parcel in) {
        this.content = in.readString();
        this.createDate = in.readString();
        this.title = in.readString();
        this.hospital = in.readString();
        this.appImMember = in.readParcelable(UserMember.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppArticleReview> CREATOR = new Creator<AppArticleReview>() {
        @Override
        public AppArticleReview createFromParcel(Parcel source) {
            return new AppArticleReview(source);
        }

        @Override
        public AppArticleReview[] newArray(int size) {
            return new AppArticleReview[size];
        }
    };
}
