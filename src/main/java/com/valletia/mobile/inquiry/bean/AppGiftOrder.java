/*
 * Holds one gift order: a serial number and status strings, a quantity and an amount, a linked
 * doctor, its item lines, a payment method and an extra data string. Each field has a plain getter
 * and setter. The Parcelable code writes all ten fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Adding, removing or reordering a field means
 * changing both places together.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.shared.bean.DoctorPrivate;

import java.util.List;

public class AppGiftOrder implements Parcelable {

    private String spareParams;
    private String sn;
    private String orderStatus;
    private String paymentStatus;
    private Integer quantity;
    private Double amount;
    /**
     * Holds a single DoctorPrivate object, and it is parceled with writeParcelable rather than as
     * a list.
     */
    private DoctorPrivate appDoctorPrivateList;
    private List<AppGiftOrderItems> appGiftOrderItems;
    private AppGiftPaymentMethod appPaymentMethod;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public DoctorPrivate getAppDoctorPrivateList() {
        return appDoctorPrivateList;
    }

    public void setAppDoctorPrivateList(DoctorPrivate appDoctorPrivateList) {
        this.appDoctorPrivateList = appDoctorPrivateList;
    }

    public List<AppGiftOrderItems> getAppGiftOrderItems() {
        return appGiftOrderItems;
    }

    public void setAppGiftOrderItems(List<AppGiftOrderItems> appGiftOrderItems) {
        this.appGiftOrderItems = appGiftOrderItems;
    }

    public AppGiftPaymentMethod getAppPaymentMethod() {
        return appPaymentMethod;
    }

    public void setAppPaymentMethod(AppGiftPaymentMethod appPaymentMethod) {
        this.appPaymentMethod = appPaymentMethod;
    }

    public AppGiftOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        dest.writeString(this.sn);
        dest.writeString(this.orderStatus);
        dest.writeString(this.paymentStatus);
        // writeValue writes a type tag before the value, so a null quantity or amount comes back
        // as null instead of failing the way a primitive write would.
        dest.writeValue(this.quantity);
        dest.writeValue(this.amount);
        dest.writeParcelable(this.appDoctorPrivateList, flags);
        // Each item is written through its own writeToParcel; a null list is written as a length
        // of -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.appGiftOrderItems);
        dest.writeParcelable(this.appPaymentMethod, flags);
        dest.writeString(this.data);
    }

    protected AppGiftOrder(Parcel in) {
        this.spareParams = in.readString();
        this.sn = in.readString();
        this.orderStatus = in.readString();
        this.paymentStatus = in.readString();
        // These casts hold because the write side used writeValue with an Integer and a Double in
        // this exact position.
        this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.amount = (Double) in.readValue(Double.class.getClassLoader());
        this.appDoctorPrivateList = in.readParcelable(DoctorPrivate.class.getClassLoader());
        // AppGiftOrderItems.CREATOR rebuilds each item, which pairs with the writeTypedList call
        // in writeToParcel.
        this.appGiftOrderItems = in.createTypedArrayList(AppGiftOrderItems.CREATOR);
        this.appPaymentMethod = in.readParcelable(AppGiftPaymentMethod.class.getClassLoader());
        this.data = in.readString();
    }

    public static final Parcelable.Creator<AppGiftOrder> CREATOR = new Parcelable.Creator<AppGiftOrder>() {
        @Override
        public AppGiftOrder createFromParcel(Parcel source) {
            return new AppGiftOrder(source);
        }

        @Override
        public AppGiftOrder[] newArray(int size) {
            return new AppGiftOrder[size];
        }
    };
}
