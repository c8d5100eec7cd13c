/*
 * Holds the home-search result: hospital, department and doctor lists plus the hospitalNum and
 * departmentNum strings, and carries them across Android Parcel boundaries. writeToParcel writes
 * the three lists and then the two strings, and the Parcel constructor reads them back in that
 * same order. CREATOR rebuilds instances through that constructor. The two string getters hand
 * back "" when the field is null or empty.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

import java.util.ArrayList;

/**
 * 首页搜索结果
 */

public class AppSearchResultBean implements Parcelable {
    private ArrayList<DepartmentListBean> appDepartmentLists;
    private ArrayList<AppDoctorList> doctorList;
    private ArrayList<AppHospitalListBean> appHospitalList;
    private String hospitalNum;
    private String departmentNum;

    public ArrayList<DepartmentListBean> getAppDepartmentLists() {
        return appDepartmentLists;
    }

    public void setAppDepartmentLists(ArrayList<DepartmentListBean> appDepartmentLists) {
        this.appDepartmentLists = appDepartmentLists;
    }

    public ArrayList<AppDoctorList> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<AppDoctorList> doctorList) {
        this.doctorList = doctorList;
    }

    public ArrayList<AppHospitalListBean> getAppHospitalList() {
        return appHospitalList;
    }

    public void setAppHospitalList(ArrayList<AppHospitalListBean> appHospitalList) {
        this.appHospitalList = appHospitalList;
    }

    /**
     * Null or empty becomes "", so callers can put the value straight into text. SearshAllBean's
     * getter of the same name returns "0" instead.
     */
    public String getHospitalNum() {
        return TextUtils.isEmpty(hospitalNum) ? "" : hospitalNum;
    }

    public void setHospitalNum(String hospitalNum) {
        this.hospitalNum = hospitalNum;
    }

    public String getDepartmentNum() {
        return TextUtils.isEmpty(departmentNum) ? "" : departmentNum;
    }

    public void setDepartmentNum(String departmentNum) {
        this.departmentNum = departmentNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (hospital, department, doctor) differs from the field declaration order.
        // Any change here must be mirrored in the Parcel constructor, or the lists are read into
        // the wrong fields.
        dest.writeTypedList(this.appHospitalList);
        dest.writeTypedList(this.appDepartmentLists);
        dest.writeTypedList(this.doctorList);
        dest.writeString(this.hospitalNum);
        dest.writeString(this.departmentNum);
    }

    public AppSearchResultBean() {
    }

    protected AppSearchResultBean(Parcel in) {
        // createTypedArrayList returns null when a null list was written. A list that was null
        // before parceling therefore comes back as null, not as an empty list.
        this.appHospitalList = in.createTypedArrayList(AppHospitalListBean.CREATOR);
        this.appDepartmentLists = in.createTypedArrayList(DepartmentListBean.CREATOR);
        this.doctorList = in.createTypedArrayList(AppDoctorList.CREATOR);
        this.hospitalNum = in.readString();
        this.departmentNum = in.readString();
    }

    public static final Parcelable.Creator<AppSearchResultBean> CREATOR = new Parcelable.Creator<AppSearchResultBean>() {
        @Override
        public AppSearchResultBean createFromParcel(Parcel source) {
            return new AppSearchResultBean(source);
        }

        @Override
        public AppSearchResultBean[] newArray(int size) {
            return new AppSearchResultBean[size];
        }
    };
}
