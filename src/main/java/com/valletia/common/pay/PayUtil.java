/*
 * Starts payments for an activity along two paths. sendPay runs the Alipay PayTask on a background
 * thread and posts its result string to MPayHandler. The handler turns that string into a success
 * or error broadcast, which the receiver set up by registerReceiver relays to the callback.
 * sendWxPay parses order fields from JSON into the reusable PayReq and hands it to the WeChat API.
 * registerReceiver must run before onDestroy, which unregisters that receiver.
 */
package com.valletia.common.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.LogUtil;

import java.lang.ref.WeakReference;

public class PayUtil {
    /**
     * Created in init on the constructor's thread, so its messages are handled on that thread's
     * Looper.
     */
    private MPayHandler mHandler;
    /**
     * A single request object that every payWX call reuses and overwrites.
     */
    private PayReq req;
    private IWXAPI msgApi;
    private static String TAG = "payUtil";
    private Activity mActivity;
    private PayBroadcaseReceiver.PayResultCallback mPayResultCallback;

    private PayBroadcaseReceiver mPayBroadcaseReceiver;

    public PayUtil(Activity activity, PayBroadcaseReceiver.PayResultCallback payResultCallback) {
        this.mActivity = activity;
        this.mPayResultCallback = payResultCallback;
        init();
    }

    /**
     * 注册支付广播
     */
    public void registerReceiver() {
        // Wraps the stored callback; the priority of 1000 only affects ordered broadcasts.
        mPayBroadcaseReceiver = new PayBroadcaseReceiver(mPayResultCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(PayConstants.PAY_ACTION_ZFB);
        intentFilter.addAction(PayConstants.PAY_ACTION_WX);
        mActivity.registerReceiver(mPayBroadcaseReceiver, intentFilter);
    }

    private void init() {

        mHandler = new MPayHandler(mActivity);
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(mActivity, PayConstants.APP_ID, false);

    }

    public void onDestroy() {
        // Requires registerReceiver to have run first, because this unregisters the stored
        // receiver.
        mActivity.unregisterReceiver(mPayBroadcaseReceiver);
    }

    public void sendPay(final String url) {
        LogUtil.e(url);
        // An empty order string posts what 10019, which the handler's switch has no case for, so
        // no broadcast follows.
        if (CheckUtil.isEmpty(url)) {
            Message msg = new Message();
            msg.what = 10019;
            mHandler.sendMessage(msg);
        } else {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(mActivity);
                    // 调用支付接口
                    String result = alipay.pay(url,true);

                    Message msg = new Message();
                    msg.what = PAY_STATE;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }
    }

    public void sendWxPay(String url) {
        // The argument is a JSON object rather than a URL; its fields fill the PayReq through
        // payWX.
        PayWxEntity payWxEntity = GsonUtil.getGson().fromJson(url, PayWxEntity.class);
        payWX(payWxEntity.getPrepayid(), payWxEntity.getPackageValue(), payWxEntity.getNoncestr(), payWxEntity.getTimestamp(), payWxEntity.getSign());
    }


    /**
     * 微信支付
     */

    public void payWX(String prepayid, String packageStr, String noncestr, String timestamp, String sign) {

        req.appId = PayConstants.APP_ID;
        req.partnerId = PayConstants.PARTNER_ID;
        req.prepayId = prepayid;
        req.packageValue = packageStr;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        sendPayReq();
    }

    public void sendPayReq() {
        msgApi.registerApp(PayConstants.APP_ID);
        msgApi.sendReq(req);
    }

    /**
     * Message code that ties the worker thread's result to the handler's case.
     */
    private static final int PAY_STATE = 803;

    /**
     * 处理支付宝支付结果
     */
    static class MPayHandler extends Handler {

        private WeakReference<Activity> mOuter;

        public MPayHandler(Activity activity) {
            mOuter = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Weak reference: if the activity has been collected, the result is dropped without a
            // broadcast.
            Activity outter = mOuter.get();
            if (outter != null) {
                switch (msg.what) {
                    case PAY_STATE: {
                        Result payResult = new Result((String) msg.obj);
                        payResult.getResult();
                        // Success depends only on whether the raw string contains 9000 anywhere;
                        // every other result, cancellation included, is broadcast as error, so
                        // this handler never sends the cancel status.
                        if (((String) msg.obj).contains("9000")) {
                          outter.sendBroadcast(new Intent(PayConstants.PAY_ACTION_ZFB).putExtra(PayConstants.EXTRA_PAY_TAG, PayConstants.VALUE_TAG_ZFB)
                                  .putExtra(PayConstants.EXTRA_PAY_STATUS, PayConstants.VALUE_STATUS_SUCCESS));

                        } else {
                          outter.sendBroadcast(new Intent(PayConstants.PAY_ACTION_ZFB).putExtra(PayConstants.EXTRA_PAY_TAG, PayConstants.VALUE_TAG_ZFB)
                                  .putExtra(PayConstants.EXTRA_PAY_STATUS, PayConstants.VALUE_STATUS_ERROR));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

}
