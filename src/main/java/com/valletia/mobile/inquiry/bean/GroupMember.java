/*
 * Wraps the member list of a doctor studio group so the list can pass through a Parcel as one
 * object. Each member is parcelled through AppImMember.CREATOR.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.health.bean.AppImMember;

import java.util.List;

/**
 * 医生工作室（环信群）的成员列表
 */
public class GroupMember implements Parcelable {

    private List<AppImMember> appImMembers;

    public GroupMember() {
    }

    public List<AppImMember> getAppImMembers() {
        return appImMembers;
    }

    public void setAppImMembers(List<AppImMember> appImMembers) {
        this.appImMembers = appImMembers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a marker, and createTypedArrayList turns that
        // marker back into null. A non-null list comes back as a new ArrayList holding newly
        // created members.
        dest.writeTypedList(this.appImMembers);
    }

    protected GroupMember(Parcel in) {
        this.appImMembers = in.createTypedArrayList(AppImMember.CREATOR);
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
