/*
 * Holds a single command string and makes it Parcelable, so it can be passed through Android
 * Parcels; the Parcel constructor reads back the one string that writeToParcel writes.
 */
package com.valletia.push.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PushBean implements Parcelable {
    private String appCmd;

    public PushBean() {
    }

    public String getAppCmd() {
        // Null and empty values both come back as an empty string, so callers never get null from
        // this getter.
        return TextUtils.isEmpty(appCmd) ? "":appCmd;
    }

    public void setAppCmd(String appCmd) {
        this.appCmd = appCmd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in the order they are written here, so any new field
        // must be written and read in the same position.
        dest.writeString(this.appCmd);
    }

    protected PushBean(Parcel in) {
        this.appCmd = in.readString();
    }

    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel source) {
            return new PushBean(source);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };

}
