/*
 * Models a department as a tree node: an id, a name, an icon address, a schedule flag, a rank, a
 * parent id, and a list of child nodes of the same type. Parceling is recursive. writeTypedList
 * calls writeToParcel on each child, and the constructor rebuilds the children with this class's
 * own CREATOR, so a whole subtree travels in one parcel. String getters replace null or empty with
 * "", while getChild returns the list as stored, which may be null.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.common.bean.BaseResp;

import java.util.List;

/**
 * 科室列表
 */

public class DepartmentListBean extends BaseResp implements Parcelable {
    private String departmentId;
    private String name;
    /**
     * Children have the same type as the parent, so the tree depth depends only on the data, and
     * each level adds one nested write and read when parceling.
     */
    private List<DepartmentListBean> child;
    private String spareParams;        //颜色(旧：无用)
    private String logo;                //icon图片地址
    private String hasOrder;                //是否有排班
    private String grade;           //排名
    private String parent;          //父级id

    public String getSpareParams() {
        return TextUtils.isEmpty(spareParams) ? "" : spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public String getLogo() {
        return TextUtils.isEmpty(logo) ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHasOrder() {
        return  TextUtils.isEmpty(hasOrder) ? "" : hasOrder;
    }

    public void setHasOrder(String hasOrder) {
        this.hasOrder = hasOrder;
    }

    public String getGrade() {
        return TextUtils.isEmpty(grade) ? "" : grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getParent() {
        return TextUtils.isEmpty(parent) ? "" : parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getDepartmentId() {
        return TextUtils.isEmpty(departmentId) ? "" : departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Gives the same value as getDepartmentId, already defaulted to "".
     */
    public String getDepartmentIdString() {
        return getDepartmentId();
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DepartmentListBean> getChild() {
        return child;
    }

    public void setChild(List<DepartmentListBean> child) {
        this.child = child;
    }

    public DepartmentListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentId);
        dest.writeString(this.name);
        dest.writeTypedList(this.child);
        dest.writeString(this.spareParams);
        dest.writeString(this.logo);
        dest.writeString(this.hasOrder);
        dest.writeString(this.grade);
        dest.writeString(this.parent);
    }

    protected DepartmentListBean(Parcel in) {
        this.departmentId = in.readString();
        this.name = in.readString();
        // CREATOR is a static field that is set up when the class loads, so it is already usable
        // here even though it is declared further down.
        this.child = in.createTypedArrayList(DepartmentListBean.CREATOR);
        this.spareParams = in.readString();
        this.logo = in.readString();
        this.hasOrder = in.readString();
        this.grade = in.readString();
        this.parent = in.readString();
    }

    public static final Parcelable.Creator<DepartmentListBean> CREATOR = new Parcelable.Creator<DepartmentListBean>() {
        @Override
        public DepartmentListBean createFromParcel(Parcel source) {
            return new DepartmentListBean(source);
        }

        @Override
        public DepartmentListBean[] newArray(int size) {
            return new DepartmentListBean[size];
        }
    };
}
