/*
 * Response body carrying one PaySingBean under orderMap, made Parcelable so it can be passed
 * between Android components. writeToParcel and the protected constructor move only that nested
 * object.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;
import com.valletia.mobile.consultation.PaySingBean;

public class RespPay extends BaseResp implements Parcelable {
    private PaySingBean orderMap;

    public PaySingBean getOrderMap() {
        return orderMap;
    }

    public void setOrderMap(PaySingBean orderMap) {
        this.orderMap = orderMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.orderMap, flags);
    }

    public RespPay() {
    }

    protected RespPay(Parcel in) {
        // readParcelable needs PaySingBean's class loader to find its CREATOR; a null orderMap
        // written earlier is read back as null.
        this.orderMap = in.readParcelable(PaySingBean.class.getClassLoader());
    }

    public static final Creator<RespPay> CREATOR = new Creator<RespPay>() {
        @Override
        public RespPay createFromParcel(Parcel source) {
            return new RespPay(source);
        }

        @Override
        public RespPay[] newArray(int size) {
            return new RespPay[size];
        }
    };
}
