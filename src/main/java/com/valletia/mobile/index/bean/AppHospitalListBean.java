/*
 * Parcelable search-result hospital holding a name, hospital id, area id and area name as strings,
 * with getters only. The Parcel constructor and writeToParcel handle the four fields in the same
 * order.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索结果中的医院
 */
public class AppHospitalListBean implements Parcelable {
    private String name;
    private String hospitalId;
    private String areaId;
    private String areaName;

    public AppHospitalListBean() {
    }

    public String getName() {
        return name;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; reordering either side would shift
     * the values.
     */
    protected AppHospitalListBean(Parcel in) {
        name = in.readString();
        hospitalId = in.readString();
        areaId = in.readString();
        areaName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, hospitalId, areaId, areaName must stay in step with the Parcel
        // constructor.
        dest.writeString(name);
        dest.writeString(hospitalId);
        dest.writeString(areaId);
        dest.writeString(areaName);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppHospitalListBean> CREATOR = new Creator<AppHospitalListBean>() {
        @Override
        public AppHospitalListBean createFromParcel(Parcel source) {
            return new AppHospitalListBean(source);
        }

        @Override
        public AppHospitalListBean[] newArray(int size) {
            return new AppHospitalListBean[size];
        }
    };
}
