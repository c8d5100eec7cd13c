// Stand-in for the WeChat SDK factory. Billing is not rebuilt: sendReq completes no payment and
// nothing is charged. A request is answered as WeChat's pay-result entry would, with the app's
// "pay_action_wx" broadcast, status error (unpaid); only tests (same package) may set the hook
// paid, which answers status success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    /** Test-only hook; main code never sets it. */
    static boolean paid = false;
    /** The last request sent, for tests. */
    static PayReq lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastReq = req;
                if (context == null) {
                    return false;
                }
                context.sendBroadcast(new Intent("pay_action_wx").setPackage(context.getPackageName())
                        .putExtra("pay_tag", "value_wx").putExtra("pay_status", paid ? "success" : "error"));
                return true;
            }
        };
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }
}
