/*
 * Response wrapper that carries two DepartmentListBean lists, departmentList and
 * appDepartmentSimples, and passes them through a Parcel. writeToParcel writes
 * appDepartmentSimples first and departmentList second. The Parcel constructor reads them in the
 * same order. For parceling, only this write and read order matters, not the order in which the
 * fields are declared.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespDepartment extends BaseResp implements Parcelable {
    private List<DepartmentListBean> departmentList;
    private List<DepartmentListBean> appDepartmentSimples;

    public List<DepartmentListBean> getAppDepartmentSimples() {
        return appDepartmentSimples;
    }

    /**
     * Both lists share one element type, so swapping the order here alone would raise no error. It
     * would, however, silently exchange the two lists after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.appDepartmentSimples);
        dest.writeTypedList(this.departmentList);
    }

    public void setAppDepartmentSimples(List<DepartmentListBean> appDepartmentSimples) {
        this.appDepartmentSimples = appDepartmentSimples;
    }

    public List<DepartmentListBean> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<DepartmentListBean> departmentList) {
        this.departmentList = departmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RespDepartment() {
    }

    /**
     * createTypedArrayList gives null for a list written as null; otherwise it returns a new
     * ArrayList built with DepartmentListBean.CREATOR.
     */
    protected RespDepartment(Parcel in) {
        this.appDepartmentSimples = in.createTypedArrayList(DepartmentListBean.CREATOR);
        this.departmentList = in.createTypedArrayList(DepartmentListBean.CREATOR);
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
