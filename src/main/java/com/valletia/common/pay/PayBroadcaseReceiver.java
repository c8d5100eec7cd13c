/*
 * Turns payment result broadcasts into a toast and a PayResultCallback call. Only the two pay
 * actions with a known tag are handled. The status extra picks success, error or cancel, and any
 * other status is silently ignored.
 */
package com.valletia.common.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletia.client.R;
import com.valletia.common.utils.ToastUtil;

public class PayBroadcaseReceiver extends BroadcastReceiver {

  public interface PayResultCallback {
    void onSuccess();
    void onError();
    void onCancel();
  }

  /**
   * May be null; each branch still shows its toast when no callback is set.
   */
  private PayResultCallback mPayResultCallback;

  public PayBroadcaseReceiver(PayResultCallback resultCallback) {
    mPayResultCallback = resultCallback;
  }

  @Override public void onReceive(Context context, Intent intent) {

    if (PayConstants.PAY_ACTION_ZFB.equals(intent.getAction()) || PayConstants.PAY_ACTION_WX.equals(intent.getAction())) {
      String payTag = intent.getStringExtra(PayConstants.EXTRA_PAY_TAG);
      String status = intent.getStringExtra(PayConstants.EXTRA_PAY_STATUS);
      // The tag is checked separately from the action, so either tag is accepted under either
      // action.
      if (PayConstants.VALUE_TAG_ZFB.equals(payTag) || PayConstants.VALUE_TAG_WX.equals(payTag)) { //支付宝微信
        if (PayConstants.VALUE_STATUS_SUCCESS.equals(status)) { //支付成功
          ToastUtil.show(R.string.pay_success);
          if (mPayResultCallback != null) {
            mPayResultCallback.onSuccess();
          }
        } else if (PayConstants.VALUE_STATUS_ERROR.equals(status)) {//失败
          ToastUtil.show(R.string.pay_fail);
          if (mPayResultCallback != null) {
            mPayResultCallback.onError();
          }
        } else if (PayConstants.VALUE_STATUS_CANCEL.equals(status)) {//取消
          // On cancel the callback runs before the toast, unlike the other two branches.
          if (mPayResultCallback != null) {
            mPayResultCallback.onCancel();
          }
          ToastUtil.show(R.string.pay_cancel);
        }
      }
    }

  }

}
