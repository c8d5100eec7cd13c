package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespDepartment extends BaseResp implements Parcelable {
    private List<Department> departmentList;
    private List<Department> appDepartmentSimples;

    public List<Department> getAppDepartmentSimples() {
        return appDepartmentSimples;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appDepartmentSimples is written before departmentList, which is the reverse of the field
        // order. The constructor must read them in this same order.
        dest.writeTypedList(this.appDepartmentSimples);
        dest.writeTypedList(this.departmentList);
    }

    public void setAppDepartmentSimples(List<Department> appDepartmentSimples) {
        this.appDepartmentSimples = appDepartmentSimples;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RespDepartment() {
    }

    protected RespDepartment(Parcel in) {
        // Reads appDepartmentSimples first to match writeToParcel. A list written as null comes
        // back as null.
        this.appDepartmentSimples = in.createTypedArrayList(Department.CREATOR);
        this.departmentList = in.createTypedArrayList(Department.CREATOR);
    }

    public static final Parcelable.Creator<RespDepartment> CREATOR = new Parcelable.Creator<RespDepartment>() {
        @Override
        public RespDepartment createFromParcel(Parcel source) {
            return new RespDepartment(source);
        }

        @Override
        public RespDepartment[] newArray(int size) {
            return new RespDepartment[size];
        }
    };
}
