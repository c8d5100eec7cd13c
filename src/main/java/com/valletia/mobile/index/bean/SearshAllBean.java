/*
 * Holds one row of a search list. The row has a hospital, a department and a doctor item field, a
 * type string with TYPE_HOSPITAL, TYPE_DEPARTMENT and TYPE_DOCTOR values declared here, the
 * hospitalNum and departmentNum strings, and an isFast flag. The Parcel order is type, hospital,
 * department, doctor, the two strings, then the flag; the constructor reads in the same sequence.
 * The string getters replace null or empty with "0".
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

/**
 * 搜索后，列表框的数据
 */

public class SearshAllBean implements Parcelable {
    private AppHospitalListBean appHospitalListBean;
    private DepartmentListBean departmentListBean;
    private AppDoctorList appDoctorList;
    private String hospitalNum;
    private String departmentNum;
    private boolean isFast;

    /**
     * Null or empty returns "0", whereas AppSearchResultBean returns "" in the same case.
     */
    public String getHospitalNum() {
        return TextUtils.isEmpty(hospitalNum) ? "0" : hospitalNum;
    }

    public void setHospitalNum(String hospitalNum) {
        this.hospitalNum = hospitalNum;
    }

    public String getDepartmentNum() {
        return TextUtils.isEmpty(departmentNum) ? "0" : departmentNum;
    }

    public void setDepartmentNum(String departmentNum) {
        this.departmentNum = departmentNum;
    }

    public boolean isFast() {
        return isFast;
    }

    public void setFast(boolean fast) {
        isFast = fast;
    }

    /**
     * Although declared mid-class, type is the first value written in writeToParcel and the first
     * read in the constructor.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DepartmentListBean getDepartmentListBean() {
        return departmentListBean;
    }

    public void setDepartmentListBean(DepartmentListBean departmentListBean) {
        this.departmentListBean = departmentListBean;
    }

    public AppDoctorList getAppDoctorList() {
        return appDoctorList;
    }

    public void setAppDoctorList(AppDoctorList appDoctorList) {
        this.appDoctorList = appDoctorList;
    }

    public AppHospitalListBean getAppHospitalListBean() {
        return appHospitalListBean;
    }

    public void setAppHospitalListBean(AppHospitalListBean appHospitalListBean) {
        this.appHospitalListBean = appHospitalListBean;
    }




    public SearshAllBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.appHospitalListBean, flags);
        // Each item field may be null. writeParcelable writes a null marker for it and
        // readParcelable returns null, so items that were not set come back null.
        dest.writeParcelable(this.departmentListBean, flags);
        dest.writeParcelable(this.appDoctorList, flags);
        dest.writeString(this.hospitalNum);
        dest.writeString(this.departmentNum);
        // The boolean travels as byte 1 or 0, and the constructor maps any nonzero byte back to
        // true.
        dest.writeByte(this.isFast ? (byte) 1 : (byte) 0);
    }

    protected SearshAllBean(Parcel in) {
        this.type = in.readString();
        this.appHospitalListBean = in.readParcelable(AppHospitalListBean.class.getClassLoader());
        this.departmentListBean = in.readParcelable(DepartmentListBean.class.getClassLoader());
        this.appDoctorList = in.readParcelable(AppDoctorList.class.getClassLoader());
        this.hospitalNum = in.readString();
        this.departmentNum = in.readString();
        this.isFast = in.readByte() != 0;
    }

    /**
     * These are candidate values for type. Nothing in this class checks type against which item
     * field is set; keeping them consistent is left to the code that fills the bean.
     */
    public static String TYPE_HOSPITAL = "1";
    public static String TYPE_DEPARTMENT = "2";
    public static String TYPE_DOCTOR = "3";

    public static final Parcelable.Creator<SearshAllBean> CREATOR = new Parcelable.Creator<SearshAllBean>() {
        @Override
        public SearshAllBean createFromParcel(Parcel source) {
            return new SearshAllBean(source);
        }

        @Override
        public SearshAllBean[] newArray(int size) {
            return new SearshAllBean[size];
        }
    };
}
