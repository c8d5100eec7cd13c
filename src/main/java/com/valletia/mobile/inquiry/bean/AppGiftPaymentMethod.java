/*
 * Describes a payment method with a numeric id, a name and an extra parameter string. Its
 * Parcelable code writes and reads these three fields in one shared order. The boxed id can
 * therefore be null on both ends of a parcel round trip.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppGiftPaymentMethod implements Parcelable {

    private String spareParams;
    private Integer paymentMethodId;
    private String name;

    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(Integer paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AppGiftPaymentMethod() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spareParams);
        // writeValue keeps a null id as null; readValue with the Integer class loader, plus the
        // cast, restores it on the other side.
        dest.writeValue(this.paymentMethodId);
        dest.writeString(this.name);
    }

    protected AppGiftPaymentMethod(Parcel in) {
        this.spareParams = in.readString();
        this.paymentMethodId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
    }

    /**
     * Parcel code looks up this static field, named CREATOR, to rebuild instances, for example
     * when AppGiftOrder calls readParcelable with this class's loader.
     */
    public static final Parcelable.Creator<AppGiftPaymentMethod> CREATOR = new Parcelable.Creator<AppGiftPaymentMethod>() {
        @Override
        public AppGiftPaymentMethod createFromParcel(Parcel source) {
            return new AppGiftPaymentMethod(source);
        }

        @Override
        public AppGiftPaymentMethod[] newArray(int size) {
            return new AppGiftPaymentMethod[size];
        }
    };
}
