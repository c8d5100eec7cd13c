// Stand-in for the Alipay SDK payment task. Billing is not rebuilt: pay() answers unpaid, in the
// SDK's result form "resultStatus={...};memo={...};result={...}" with status 6001 (cancelled by
// the user). Only tests (same package) may set the hook paid, which answers status 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test-only hook; main code never sets it. */
    static boolean paid = false;
    /** The last order string passed to pay(), for tests. */
    static String lastOrder;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
