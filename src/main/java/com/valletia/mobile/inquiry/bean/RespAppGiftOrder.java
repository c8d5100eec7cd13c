/*
 * Response bean that carries one AppGiftOrder and can travel between Android components as a
 * Parcelable. writeToParcel stores the order as a nested parcelable, and the Parcel constructor
 * reads it back with AppGiftOrder's class loader, so both sides must keep the same fields in the
 * same order.
 */
package com.valletia.mobile.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class RespAppGiftOrder extends BaseResp implements Parcelable {
  private AppGiftOrder appGiftOrder;

  public RespAppGiftOrder() {}

  protected RespAppGiftOrder(Parcel in) {
    appGiftOrder = in.readParcelable(AppGiftOrder.class.getClassLoader());
  }

  public AppGiftOrder getAppGiftOrder() {
    return appGiftOrder;
  }

  public void setAppGiftOrder(AppGiftOrder appGiftOrder) {
    this.appGiftOrder = appGiftOrder;
  }

  public static final Creator<RespAppGiftOrder> CREATOR = new Creator<RespAppGiftOrder>() {
    @Override public RespAppGiftOrder createFromParcel(Parcel source) {
      return new RespAppGiftOrder(source);
    }

    @Override public RespAppGiftOrder[] newArray(int size) {
      return new RespAppGiftOrder[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(appGiftOrder, flags);
  }
}
