/*
 * Response body holding a list of AppOrder entries, made Parcelable so orders can be passed
 * between Android components. The list alone is written and read back.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespOrder extends BaseResp implements Parcelable {
    private List<AppOrder> appOrders;

    public List<AppOrder> getAppOrders() {
        return appOrders;
    }

    public void setAppOrders(List<AppOrder> appOrders) {
        this.appOrders = appOrders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(appOrders);
    }

    public RespOrder() {
    }

    protected RespOrder(Parcel in) {
        // Uses AppOrder.CREATOR to rebuild each element in the order it was written; a list
        // written as null comes back null rather than empty.
        this.appOrders = in.createTypedArrayList(AppOrder.CREATOR);
    }

    public static final Creator<RespOrder> CREATOR = new Creator<RespOrder>() {
        @Override
        public RespOrder createFromParcel(Parcel source) {
            return new RespOrder(source);
        }

        @Override
        public RespOrder[] newArray(int size) {
            return new RespOrder[size];
        }
    };
}
