/*
 * Carries the result of filtering doctors. It holds the selected area, hospital and department
 * ids, the department and city options, a status number with a message, and the matching
 * FocusDoctor list. Getters and setters store and return values unchanged, nulls included.
 * Parceling writes three nullable Longs, two typed lists, the nullable status, the message and the
 * doctor list. The Parcel constructor reads them back in that same order, using the element types'
 * CREATORs. RespExpert nests one instance inside its response.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.my.bean.FocusDoctor;

import java.util.List;

/**
 * 医生筛选.
 *
 */
public class ExpertList implements Parcelable {
    private Long areaId;//	城市id
    private Long hospitalId;//	医院id
    private Long departmentId;//		科室id
    private List<DepartmentListBean> appDepartmentSimples;//	科室
    private List<CityHopsital> appAreas;//	筛选得到的城市
    /**
     * Boxed, so an absent status stays null; it is written with writeValue so that null survives
     * parceling.
     */
    private Integer states;//	状态
    private String msg;//	消息
    private List<FocusDoctor> appDoctorLists;//	医生
    private static final long serialVersionUID = -3935641728599706570L;
    public ExpertList() {
    }

    /**
     * Read order mirrors writeToParcel exactly. A mismatch would make every later read pick up the
     * wrong field.
     */
    protected ExpertList(Parcel in) {
        this.areaId = (Long) in.readValue(Long.class.getClassLoader());
        this.hospitalId = (Long) in.readValue(Long.class.getClassLoader());
        this.departmentId = (Long) in.readValue(Long.class.getClassLoader());
        this.appDepartmentSimples = in.createTypedArrayList(DepartmentListBean.CREATOR);
        // The city options are rebuilt through CityHopsital.CREATOR; a list written as null comes
        // back null.
        this.appAreas = in.createTypedArrayList(CityHopsital.CREATOR);
        this.states = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msg = in.readString();
        this.appDoctorLists = in.createTypedArrayList(FocusDoctor.CREATOR);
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

    public List<CityHopsital> getAppAreas() {
        return appAreas;
    }

    public void setAppAreas(List<CityHopsital> appAreas) {
        this.appAreas = appAreas;
    }

    public Integer getStates() {
        return states;
    }

    public void setStates(Integer states) {
        this.states = states;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<FocusDoctor> getAppDoctorLists() {
        return appDoctorLists;
    }

    public void setAppDoctorLists(List<FocusDoctor> appDoctorLists) {
        this.appDoctorLists = appDoctorLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor when adding fields. Note that states
     * sits between the lists, not at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.areaId);
        dest.writeValue(this.hospitalId);
        dest.writeValue(this.departmentId);
        dest.writeTypedList(this.appDepartmentSimples);
        dest.writeTypedList(this.appAreas);
        dest.writeValue(this.states);
        dest.writeString(this.msg);
        dest.writeTypedList(this.appDoctorLists);
    }

    /**
     * RespExpert uses this through readParcelable, with ExpertList's class loader.
     */
    public static final Parcelable.Creator<ExpertList> CREATOR = new Parcelable.Creator<ExpertList>() {
        @Override
        public ExpertList createFromParcel(Parcel source) {
            return new ExpertList(source);
        }

        @Override
        public ExpertList[] newArray(int size) {
            return new ExpertList[size];
        }
    };
}
