/*
 * A hospital, or a city used for filtering, reduced to a nullable Long id and a name. It is
 * parcelled as id then name, and getIdString turns the id into text.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医院（或筛选用的城市）：id 与名称
 */
public class CityHopsital implements Parcelable {
    private Long id;
    private String name;

    public CityHopsital() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 没有id时为空字符串
     */
    public String getIdString() {
        return id == null ? "" : String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected CityHopsital(Parcel in) {
        // readValue keeps a null id as null, matching the writeValue call in writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
    }

    public static final Creator<CityHopsital> CREATOR = new Creator<CityHopsital>() {
        @Override
        public CityHopsital createFromParcel(Parcel source) {
            return new CityHopsital(source);
        }

        @Override
        public CityHopsital[] newArray(int size) {
            return new CityHopsital[size];
        }
    };
}
