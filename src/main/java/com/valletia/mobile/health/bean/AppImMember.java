/*
 * Mutable Parcelable for a group member: id, nickname, avatar, username and IM username, each with
 * a getter and a setter. writeToParcel and the Parcel constructor handle the five fields in one
 * fixed order, which both sides must keep.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群成员（环信用户）：昵称、头像、id、手机号与环信用户名
 */
public class AppImMember implements Parcelable {

    /**
     * The id is a boxed Long, so it can be absent, and it is parcelled with writeValue, which
     * keeps null distinct from 0.
     */
    private Long id;
    private String nickname;
    private String headPortrait;
    private String username;
    private String imUsername;

    public AppImMember() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImUsername() {
        return imUsername;
    }

    public void setImUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeLong because the id may be null. The four strings
        // follow in the same order the constructor reads them.
        dest.writeValue(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.headPortrait);
        dest.writeString(this.username);
        dest.writeString(this.imUsername);
    }

    protected AppImMember(Parcel in) {
        // readValue returns the boxed Long or null, and the cast relies on the type tag that
        // writeValue recorded.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.nickname = in.readString();
        this.headPortrait = in.readString();
        this.username = in.readString();
        this.imUsername = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppImMember> CREATOR = new Creator<AppImMember>() {
        @Override
        public AppImMember createFromParcel(Parcel source) {
            return new AppImMember(source);
        }

        @Override
        public AppImMember[] newArray(int size) {
            return new AppImMember[size];
        }
    };
}
