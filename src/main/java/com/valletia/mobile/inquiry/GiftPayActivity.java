/*
 * Loads a gift order preview for one doctor and gift, shows it, and pays for it when the send
 * button is tapped. The preview request runs from onCreate and onReload and stores the order in
 * mAppGiftOrder; sendPay then reads that order, the first order item and the launch extras to
 * create the paid order. sendPay hands the returned payment data to PayUtil, whose result comes
 * back through the PayResultCallback methods. On success the created order is returned to the
 * caller as the activity result.
 */
package com.valletia.mobile.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.pay.PayBroadcaseReceiver;
import com.valletia.common.pay.PayUtil;
import com.valletia.common.pay.PayView;
import com.valletia.common.utils.NumberUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.inquiry.bean.AppGiftOrder;
import com.valletia.mobile.inquiry.bean.AppGiftOrderItems;
import com.valletia.mobile.inquiry.bean.RespAppGiftCreate;
import com.valletia.mobile.inquiry.bean.RespAppGiftOrder;
import com.valletia.mobile.inquiry.http.HttpInquiry;

import java.util.HashMap;

public class GiftPayActivity extends BaseActivity implements PayBroadcaseReceiver.PayResultCallback {


    private TextView activityGiftPayMindTv;
    private CircleImageView activityGiftPayGiftImg;
    private TextView activityGiftPayGiftName;
    private TextView activityGiftPayPrice;
    private TextView activityGiftPayTotal;
    private TextView activityGiftPaySend;
    private PayView activityGiftPayPayView;

    /**
     * First holds the preview order from getGiftData; sendPay then replaces it with the created
     * order, which onSuccess returns.
     */
    private AppGiftOrder mAppGiftOrder;

    /**
     * First entry of the order's item list, or null when the list is empty or missing, in which
     * case sendPay falls back to the giftSn extra.
     */
    private AppGiftOrderItems appGiftOrderItems;

    private PayUtil mPayUtil;

    /**
     * The extra keys set here are the ones getGiftData and sendPay read back; ext travels as a
     * Serializable extra and sendPay reads it with getSerializableExtra.
     */
    public static Intent getGiftPayIntent(Context context, String giftSn, String doctorSn, String cType, String toUser, String message, HashMap ext) {
        Intent intent = new Intent(context, GiftPayActivity.class);
        intent.putExtra("doctorSn", doctorSn);
        intent.putExtra("giftSn", giftSn);
        intent.putExtra("cType", cType);
        intent.putExtra("toUser", toUser);
        intent.putExtra("message", message);
        intent.putExtra("ext", ext);
        return intent;
    }

    /**
     * Reads the "appGiftOrder" extra that onSuccess puts into the result intent.
     */
    public static AppGiftOrder getResultIntent(Intent data) {
        return data.getParcelableExtra("appGiftOrder");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_pay);

        setTitle("支付订单");

        activityGiftPayMindTv = (TextView) findViewById(R.id.activity_gift_pay_mindTv);
        activityGiftPayGiftImg = (CircleImageView) findViewById(R.id.activity_gift_pay_giftImg);
        activityGiftPayGiftName = (TextView) findViewById(R.id.activity_gift_pay_giftName);
        activityGiftPayPrice = (TextView) findViewById(R.id.activity_gift_pay_price);
        activityGiftPayTotal = (TextView) findViewById(R.id.activity_gift_pay_total);
        activityGiftPaySend = (TextView) findViewById(R.id.activity_gift_pay_send);
        activityGiftPayPayView = (PayView) findViewById(R.id.activity_gift_pay_payView);

        activityGiftPaySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_chat_confirm_pay");
                sendPay();
            }
        });
        // PayUtil must exist before onResume, which registers its receiver, and before onDestroy,
        // which releases it.
        mPayUtil = new PayUtil(this, this);
        // The loading state stays up until getGiftData's callback shows content or an error.
        showLoading();
        getGiftData();

    }

    private void getGiftData() {
        String doctorSn = getIntent().getStringExtra("doctorSn");
        String giftSn = getIntent().getStringExtra("giftSn");
        HttpInquiry.getGiftInfo(doctorSn, giftSn, new RespCallback<RespAppGiftOrder>(RespAppGiftOrder.class) {
            @Override
            public void onProcessSuccess(RespAppGiftOrder result) {
                // A reply without an order is treated as an error, so initData only runs when
                // mAppGiftOrder is set.
                if (result != null && result.getAppGiftOrder() != null) {
                    mAppGiftOrder = result.getAppGiftOrder();
                    initData();
                    showContent();
                } else {
                    showError();
                }
            }

            @Override
            public void onProcessFailure(RespAppGiftOrder result) {
                super.onProcessFailure(result);
                // Failures with a response body show the server's message; a null body falls back
                // to the generic error view.
                if (result != null) {
                    showError(result.getMsg());
                } else {
                    showError();
                }
            }
        });
    }

    private void initData() {
        // Assumes the order carries the doctor's record; sendPay reads the doctor's sn from the
        // same record.
        activityGiftPayMindTv.setText("送给" + mAppGiftOrder.getAppDoctorPrivateList().getRealName() + "医生的心意");

        if (mAppGiftOrder.getAppGiftOrderItems() != null && mAppGiftOrder.getAppGiftOrderItems().size() > 0) {
            appGiftOrderItems = mAppGiftOrder.getAppGiftOrderItems().get(0);
            GlideClient.load(getContext(), appGiftOrderItems.getThumbnail(), activityGiftPayGiftImg);
            activityGiftPayGiftName.setText(appGiftOrderItems.getName());
            // The item row shows the unit price, while the total below shows the order's own
            // amount.
            activityGiftPayPrice.setText("¥" + NumberUtil.decimalFormat(appGiftOrderItems.getPrice()));

        }
        activityGiftPayTotal.setText("¥" + NumberUtil.decimalFormat(mAppGiftOrder.getAmount()));

    }

    private void sendPay() {
        showLoadingDialog();
        HashMap hashMap = new HashMap();
        HashMap data = (HashMap) getIntent().getSerializableExtra("ext");
        // The pay code is turned into a string by concatenation, for example 2 becomes "2"; the
        // gift sn comes from the loaded item, or from the launch extras if no item was loaded.
        HttpInquiry.sendGiftPay(activityGiftPayPayView.getCurrentCode() + "", mAppGiftOrder.getAppDoctorPrivateList().getSn(), appGiftOrderItems != null ? appGiftOrderItems.getSn() : getIntent().getStringExtra("giftSn"), getIntent().getStringExtra("cType"), getIntent().getStringExtra("toUser"), getIntent().getStringExtra("message"), data, new RespCallback<RespAppGiftCreate>(RespAppGiftCreate.class) {
            @Override
            public void onProcessSuccess(RespAppGiftCreate result) {
                if (result != null && result.getGiftOrderMap() != null) {
                    // onFinish also dismisses the dialog, so it is closed on every path.
                    dismissDialog();
                    // Storing the created order here lets onSuccess return it once the payment
                    // broadcast reports success.
                    mAppGiftOrder = result.getGiftOrderMap().getAppGiftOrder();
                    // pay code 2 means WeChat Pay
                    if (2 == activityGiftPayPayView.getCurrentCode()) {
                        mPayUtil.sendWxPay(result.getGiftOrderMap().getData());
                    } else {
                        mPayUtil.sendPay(result.getGiftOrderMap().getData());
                    }
                } else {
                    // A reply without order data counts as a payment failure, and no payment is
                    // started.
                    MobclickAgent.onEvent(getContext(), "get_pay_fail");
                    ToastUtil.show("支付失败");
                }
            }

            @Override
            public void onProcessFailure(RespAppGiftCreate result) {
                super.onProcessFailure(result);
                showToast(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    @Override
    public void onReload() {
        // The base reload handling runs first, then the gift preview is requested again.
        super.onReload();
        getGiftData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on each resume so payment results broadcast while the app was
        // away are still delivered.
        mPayUtil.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        mPayUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        // The result carries the order created in sendPay, read back through getResultIntent.
        Intent intent = new Intent();
        intent.putExtra("appGiftOrder", mAppGiftOrder);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError() {
        // On error or cancel the screen stays open, so the user can pick another method and pay
        // again.
        ToastUtil.show(getString(R.string.pay_fail));
    }

    @Override
    public void onCancel() {
        ToastUtil.show(getString(R.string.pay_cancel));
    }
}
