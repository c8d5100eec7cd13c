/*
 * Response body holding a list of DoctorTypeBean under departmentList, made Parcelable so the list
 * can be handed between Android components. The list is the only value written to and read from
 * the parcel.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespDoctorType extends BaseResp implements Parcelable {
    private List<DoctorTypeBean> departmentList;

    public List<DoctorTypeBean> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<DoctorTypeBean> departmentList) {
        this.departmentList = departmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(departmentList);
    }

    public RespDoctorType() {
    }

    protected RespDoctorType(Parcel in) {
        // Rebuilds the list with DoctorTypeBean.CREATOR. A null list, written as -1, yields null
        // here, while an empty list yields a new empty ArrayList.
        this.departmentList = in.createTypedArrayList(DoctorTypeBean.CREATOR);
    }

    public static final Creator<RespDoctorType> CREATOR = new Creator<RespDoctorType>() {
        @Override
        public RespDoctorType createFromParcel(Parcel source) {
            return new RespDoctorType(source);
        }

        @Override
        public RespDoctorType[] newArray(int size) {
            return new RespDoctorType[size];
        }
    };
}
