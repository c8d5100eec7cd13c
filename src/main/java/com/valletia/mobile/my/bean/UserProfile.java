/*
 * Extends User with one extra string and keeps it in the parcel. writeToParcel appends it after
 * everything User writes, and the Parcel constructor reads it after super(in) has consumed the
 * User part.
 */
package com.valletia.mobile.my.bean;

import android.os.Parcel;

import com.valletia.mobile.user.User;

/**
 * 用户资料：User 的字段加上三级地区id
 */
public class UserProfile extends User {
    private String areaThreeLevelId;

    public UserProfile() {
    }

    public String getAreaThreeLevelId() {
        return areaThreeLevelId;
    }

    public void setAreaThreeLevelId(String areaThreeLevelId) {
        this.areaThreeLevelId = areaThreeLevelId;
    }

    protected UserProfile(Parcel in) {
        super(in);
        // Must be read after super(in), in the same position where writeToParcel appended it.
        // Reading it earlier would shift every User field.
        areaThreeLevelId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(areaThreeLevelId);
    }

    /**
     * Has its own CREATOR, so unparcelling through it builds a UserProfile and runs the
     * constructor that reads the extra field.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
