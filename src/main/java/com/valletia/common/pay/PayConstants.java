/*
 * Action names, extra keys and extra values used by PayUtil's broadcasts and matched by
 * PayBroadcaseReceiver, plus the WeChat app and partner ids placed in each WeChat pay request.
 */
package com.valletia.common.pay;

public class PayConstants {

  public static final String PAY_ACTION_ZFB = "pay_action_zfb";
  public static final String PAY_ACTION_WX = "pay_action_wx";
  public static final String EXTRA_PAY_TAG = "pay_tag";
  public static final String EXTRA_PAY_STATUS = "pay_status";
  public static final String VALUE_TAG_ZFB = "value_zfb";
  public static final String VALUE_TAG_WX = "value_wx";
  public static final String VALUE_STATUS_SUCCESS = "success";
  public static final String VALUE_STATUS_ERROR = "error";
  public static final String VALUE_STATUS_CANCEL = "cancel";

  public static final String APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
}
