/*
 * Response bean wrapping one GroupMember so it can pass through Parcels. The Parcel constructor
 * and writeToParcel handle the same single nested parcelable, and CREATOR calls that constructor,
 * so any new field must be written and read in matching order.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespGroupMember extends BaseResp implements Parcelable {
  /**
   * A null member survives the round trip, since Parcel writes and reads a null parcelable as
   * null.
   */
  private GroupMember appMemberGroup;

  public RespGroupMember() {}

  protected RespGroupMember(Parcel in) {
    appMemberGroup = in.readParcelable(GroupMember.class.getClassLoader());
  }

  public GroupMember getAppMemberGroup() {
    return appMemberGroup;
  }

  public void setAppMemberGroup(GroupMember appMemberGroup) {
    this.appMemberGroup = appMemberGroup;
  }

  public static final Creator<RespGroupMember> CREATOR = new Creator<RespGroupMember>() {
    @Override public RespGroupMember createFromParcel(Parcel source) {
      return new RespGroupMember(source);
    }

    @Override public RespGroupMember[] newArray(int size) {
      return new RespGroupMember[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(appMemberGroup, flags);
  }
}
