/*
 * Holds one item of an order, made up of a status, a type, a price and an attached AppDoctorList,
 * and makes it Parcelable so AppOrder can carry a typed list of these items. The status and type
 * getters turn null or empty into "". getPrice returns the stored value unchanged, so it can be
 * null.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppOrderItem implements Parcelable {

    private String orderItemStatus;
    private String orderItemType;
    private String price;
    private AppDoctorList appDoctorList;

    public String getOrderItemStatus() {
        return TextUtils.isEmpty(orderItemStatus) ? "" : orderItemStatus;
    }

    public void setOrderItemStatus(String orderItemStatus) {
        this.orderItemStatus = orderItemStatus;
    }

    public String getOrderItemType() {
        return TextUtils.isEmpty(orderItemType) ? "" : orderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        this.orderItemType = orderItemType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public AppDoctorList getAppDoctorList() {
        return appDoctorList;
    }

    public void setAppDoctorList(AppDoctorList appDoctorList) {
        this.appDoctorList = appDoctorList;
    }

    public AppOrderItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderItemStatus);
        dest.writeString(this.orderItemType);
        dest.writeString(this.price);
        // writeParcelable records the nested object's class name before its data, so the
        // constructor must use readParcelable with a class loader that can find AppDoctorList; a
        // null doctor list is written as null and read back as null.
        dest.writeParcelable(this.appDoctorList, flags);
    }

    /**
     * Reads the four values in the same order writeToParcel writes them.
     */
    protected AppOrderItem(Parcel in) {
        this.orderItemStatus = in.readString();
        this.orderItemType = in.readString();
        this.price = in.readString();
        this.appDoctorList = in.readParcelable(AppDoctorList.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppOrderItem> CREATOR = new Parcelable.Creator<AppOrderItem>() {
        @Override
        public AppOrderItem createFromParcel(Parcel source) {
            return new AppOrderItem(source);
        }

        @Override
        public AppOrderItem[] newArray(int size) {
            return new AppOrderItem[size];
        }
    };
}
