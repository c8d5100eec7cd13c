/*
 * Carries the result of filtering private doctors. It holds the chosen area, hospital and
 * department ids, the departments to choose from, and the matching DoctorPrivate entries. All
 * getters return stored values unchanged, so ids and lists may be null. Parceling writes the
 * string, then three nullable Longs, then two typed lists. The Parcel constructor reads them back
 * in that order, using each element type's CREATOR.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

import java.util.List;

/**
 * 私人医生筛选.
 *
 */
public class DoctorPrivateScreen implements Parcelable {
    private String spareParams;//	预留字段
    /**
     * Boxed ids stay null when no filter value was set, and writeValue keeps that null across
     * parceling.
     */
    private Long areaId;//	城市id
    private Long hospitalId;//	医院id
    private Long departmentId;//		科室id
    private List<DepartmentListBean> appDepartmentSimples;//	科室
    private List<DoctorPrivate> appDoctorPrivateLists;

    public DoctorPrivateScreen() {
    }

    /**
     * Reads in the order writeToParcel wrote. createTypedArrayList returns null when a null list
     * was written; otherwise it returns a new ArrayList built with the given CREATOR.
     */
    protected DoctorPrivateScreen(Parcel in) {
        this.spareParams = in.readString();
        this.areaId = (Long) in.readValue(Long.class.getClassLoader());
        this.hospitalId = (Long) in.readValue(Long.class.getClassLoader());
        this.departmentId = (Long) in.readValue(Long.class.getClassLoader());
        this.appDepartmentSimples = in.createTypedArrayList(DepartmentListBean.CREATOR);
        this.appDoctorPrivateLists = in.createTypedArrayList(DoctorPrivate.CREATOR);
    }

    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public List<DepartmentListBean> getAppDepartmentSimples() {
        return appDepartmentSimples;
    }

    public void setAppDepartmentSimples(List<DepartmentListBean> appDepartmentSimples) {
        this.appDepartmentSimples = appDepartmentSimples;
    }

    public List<DoctorPrivate> getAppDoctorPrivateLists() {
        return appDoctorPrivateLists;
    }

    public void setAppDoctorPrivateLists(List<DoctorPrivate> appDoctorPrivateLists) {
        this.appDoctorPrivateLists = appDoctorPrivateLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the size and then each element's own writeToParcel output.
     * DepartmentListBean and DoctorPrivate must therefore also keep their own read and write
     * orders in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        dest.writeValue(this.areaId);
        dest.writeValue(this.hospitalId);
        dest.writeValue(this.departmentId);
        dest.writeTypedList(this.appDepartmentSimples);
        dest.writeTypedList(this.appDoctorPrivateLists);
    }

    /**
     * RespAllDoctorList uses this through readParcelable to rebuild the nested screen result.
     */
    public static final Parcelable.Creator<DoctorPrivateScreen> CREATOR = new Parcelable.Creator<DoctorPrivateScreen>() {
        @Override
        public DoctorPrivateScreen createFromParcel(Parcel source) {
            return new DoctorPrivateScreen(source);
        }

        @Override
        public DoctorPrivateScreen[] newArray(int size) {
            return new DoctorPrivateScreen[size];
        }
    };
}
