/*
 * One node of the area tree: a nullable Long id, a name and an optional list of child nodes.
 * Parcelling writes the whole subtree recursively through CREATOR and reads it back in the same
 * order: id, name, children.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 地区树的一个节点（省、市、区），child 为下一级
 */
public class ChooseCity implements Parcelable {
    private Long id;
    private String name;
    private List<ChooseCity> child;

    public ChooseCity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 没有id（如“全国”）时为空字符串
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

    /**
     * May be null for a leaf. With no setter here, it gets its value only from parcel reading.
     */
    public List<ChooseCity> getChild() {
        return child;
    }

    protected ChooseCity(Parcel in) {
        // The Long goes through readValue and writeValue so that a null id survives. writeLong
        // cannot carry null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        // Children are read with this class's own CREATOR, so the tree rebuilds to any depth. A
        // null child list comes back as null.
        child = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeTypedList(child);
    }

    public static final Creator<ChooseCity> CREATOR = new Creator<ChooseCity>() {
        @Override
        public ChooseCity createFromParcel(Parcel source) {
            return new ChooseCity(source);
        }

        @Override
        public ChooseCity[] newArray(int size) {
            return new ChooseCity[size];
        }
    };
}
