/*
 * Carries a department id, a name, an icon and a schedule flag as strings, and passes them between
 * components as a Parcelable. Every getter turns null or empty into "", so views can bind the
 * values directly.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DoctorTypeBean implements Parcelable {
    private String departmentId;
    private String name;
    private String logo;
    private String hasOrder;

    public String getDepartmentId() {
        return  TextUtils.isEmpty(departmentId) ? "" : departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return TextUtils.isEmpty(logo) ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHasOrder() {
        return TextUtils.isEmpty(hasOrder) ? "" : hasOrder;
    }

    public void setHasOrder(String hasOrder) {
        this.hasOrder = hasOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentId);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.hasOrder);
    }

    public DoctorTypeBean() {
    }

    protected DoctorTypeBean(Parcel in) {
        this.departmentId = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.hasOrder = in.readString();
    }

    public static final Parcelable.Creator<DoctorTypeBean> CREATOR = new Parcelable.Creator<DoctorTypeBean>() {
        @Override
        public DoctorTypeBean createFromParcel(Parcel source) {
            return new DoctorTypeBean(source);
        }

        @Override
        public DoctorTypeBean[] newArray(int size) {
            return new DoctorTypeBean[size];
        }
    };
}
