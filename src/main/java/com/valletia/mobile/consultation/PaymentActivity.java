/*
 * Runs the order payment screen for a video consultation with a chosen doctor. The caller picks
 * one of two modes. With TYPE "pay" it resumes an existing unpaid order and asks the server again
 * for a payment signature. Otherwise it creates a new order when the user confirms. Both paths
 * hand the signature to PayUtil for WeChat or Alipay. The result comes back through the
 * PayResultCallback methods at the end of the class. A success leads to the case selection or case
 * creation screen, and a failure or cancel leads to the order list. A TimeCount countdown, built
 * from the order's remaining seconds, closes the page when the order expires.
 */
package com.valletia.mobile.consultation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.pay.PayBroadcaseReceiver;
import com.valletia.common.pay.PayUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.AppOrderItem;
import com.valletia.mobile.consultation.bean.RespAppOrder;
import com.valletia.mobile.consultation.bean.RespPay;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.videochat.http.HttpVideo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Desc:支付订单页面
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, PayBroadcaseReceiver.PayResultCallback {
    private static final String TAG = "PaymentActivity";
    /**
     * Payment choice icons, swapped between the selected and unselected drawables by
     * selectPayType.
     */
    private ImageView iv_alipay, iv_wachat;
    private View iv_pay;
    private String amount;
    private ImageView iv_img;//图像
    private TextView tv_name;
    private TextView tv_post;
    private TextView tv_hospital_name;//所在医院
    private TextView tv_admini_office;//所在科室
    private TextView tv_be_adept;//擅长
    private TextView tv_subscribe_price;
    private TextView tv_time;
    private TextView tv_plussign_warn;
    private LinearLayout ll_pay_by_weixin;//选择微信
    private TextView tv_money;
    /**
     * Set in toOrderList so the order list is started at most once, even if several failure or
     * cancel results arrive.
     */
    boolean isToOrder = false;//是否已跳转订单列表
    private DecimalFormat df = new DecimalFormat("######0.00");
    private String type = "";
    private String doctorSn = "";
    /**
     * Used only for a new order; createOrder sends it, and it stays empty in "pay" mode.
     */
    private String doctorAgreedTimeId = "";
    /**
     * Order shown on the page; paySuccess needs it for the orderSn extra and does nothing while it
     * is null.
     */
    private AppOrder appOrder;
    /**
     * Starts as "2" to match the WeChat icon that init highlights; toPay treats any value other
     * than "2" as Alipay.
     */
    private String paymentMethodId = "2";  //1 支付宝 2微信
    /**
     * Never reassigned here, so createOrder always sends an empty string.
     */
    private String code = "";
    private String sn;
    private String day = "";
    private PayUtil mPayUtil;

    private String otherDoctorSn = "";
    private boolean isAgreement = false;
    private TextView warn_time_minute, warn_time_second;
    /**
     * Current countdown; initDate replaces it, and onDestroy cancels it so no tick or finish
     * reaches a destroyed activity.
     */
    private TimeCount time = null;
    /**
     * Last signature received from the server, passed straight to toPay.
     */
    private String paySing = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle("支付订单");
        type = getIntent().getStringExtra("TYPE");
        // In "pay" mode init overwrites this with the order's sn, which verifyOrderPay then
        // receives.
        doctorSn = getIntent().getStringExtra("doctorSn");
        // The activity is handed in twice; it also implements PayResultCallback, and onSuccess,
        // onError and onCancel below react to payment results.
        mPayUtil = new PayUtil(this, this);
        // Views must be bound before init, because init and initDate write to them.
        initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume; PayUtil.onDestroy is called when the activity is
        // destroyed.
        mPayUtil.registerReceiver();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        warn_time_minute = (TextView) findViewById(R.id.tv_warn_time_minute);
        warn_time_second = (TextView) findViewById(R.id.tv_warn_time_second);
        iv_img = (ImageView) findViewById(R.id.iv_expert_img);//预约的专家
        tv_name = (TextView) findViewById(R.id.tv_name);//姓名
        tv_post = (TextView) findViewById(R.id.tv_post);//职称
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);//所在医院名称
        tv_admini_office = (TextView) findViewById(R.id.tv_admini_office);//所在科室的行政部门
        tv_be_adept = (TextView) findViewById(R.id.tv_be_adept);//擅长
        tv_subscribe_price = (TextView) findViewById(R.id.tv_subscribe_price);//预约价格
        tv_time = (TextView) findViewById(R.id.tv_agree_time);//可预约时间段
        tv_plussign_warn = (TextView) findViewById(R.id.tv_plussign_warn);
        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);//支付选择
        iv_wachat = (ImageView) findViewById(R.id.iv_wachat);//支付选择
        tv_money = (TextView) findViewById(R.id.tv_money);//金额
        ll_pay_by_weixin = (LinearLayout) findViewById(R.id.ll_pay_by_weixin);//微信支付
        iv_pay = findViewById(R.id.iv_pay);//确认支付
        iv_alipay.setOnClickListener(this);
        iv_wachat.setOnClickListener(this);
        iv_pay.setOnClickListener(this);
        // Hides only the WeChat row; paymentMethodId keeps its default either way.
        if (!isWeixinAvilible(this)) {
            ll_pay_by_weixin.setVisibility(View.GONE);
        }
    }

    /**
     * Walks every installed package and returns true on the first whose name is exactly
     * com.tencent.mm. It returns false for a null list or when no package matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Highlights the WeChat icon so the screen agrees with the default paymentMethodId "2".
        selectPayType(1);
        if ("pay".equals(type)) {
            // Expects an AppOrder extra; its getSn is called without a null check, so "pay" mode
            // needs that extra.
            AppOrder appOrder = getIntent().getParcelableExtra("appOrder");
            doctorSn = appOrder.getSn();
            // Fills the page from the intent's copy first. viewUnpayOrder then refreshes it from
            // the server, so initDate can run twice.
            initDate(appOrder);
            viewUnpayOrder();
        } else {
            // A new order has no plus-sign warning, and a placeholder replaces the time until
            // initDate sets the agreed time.
            tv_plussign_warn.setVisibility(View.GONE);
            tv_time.setText(getResources().getString(R.string.hint_subscribe_time_content));
            doctorAgreedTimeId = getIntent().getStringExtra("doctorAgreedTimeId");
            AppOrder appOrder = getIntent().getParcelableExtra("appOrder");
            // A null order here only shows a no-doctor toast, and the page stays open.
            initDate(appOrder);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_alipay) {//点击支付宝
            MobclickAgent.onEvent(getContext(), "click_reserve_alipay");
            // The string code and the icon index differ: "1" for Alipay and 0 for the icon.
            paymentMethodId = "1";
            selectPayType(0);

        } else if (id == R.id.iv_wachat) {//点击微信支付
            MobclickAgent.onEvent(getContext(), "click_reserve_wechat");
            paymentMethodId = "2";
            selectPayType(1);

        } else if (id == R.id.iv_pay) {//点击支付
            MobclickAgent.onEvent(getContext(), "click_reserve_confirm_pay");
            // An existing order only needs a fresh signature, while a new one must first be
            // created on the server.
            if ("pay".equals(type)) {
                //再次获取支付签名
                getPaySin();
            } else {
                createOrder();
            }

        }
    }

    /**
     * 根据订单初始化页面
     *
     * @param appOrder
     */
    private void initDate(AppOrder appOrder) {
        this.appOrder = appOrder;
        // A null order still becomes the field value, which keeps paySuccess from navigating
        // later.
        if (appOrder == null) {
            ToastUtil.show(getString(R.string.no_doctor_info));
        } else {
            //初始化订单到期实时
            if (Integer.parseInt(appOrder.getCountdownTime()) > 0) {
                // Cancels the earlier timer when initDate runs again, so two countdowns never
                // write to the same views.
                if (time != null) {
                    time.cancel();
                }
                time = new TimeCount(Integer.parseInt(appOrder.getCountdownTime()) * 1000, 1000);
                time.start();
            }
            // Keeps the raw amount string; the price labels show it with a "￥" prefix and no
            // formatting.
            amount = appOrder.getAmount();
            tv_subscribe_price.setText("￥" + appOrder.getAmount());
            tv_money.setText("￥" + appOrder.getAmount());
            tv_time.setText(appOrder.getAgreedTime());
            List<AppOrderItem> appOrderItems = appOrder.getAppOrderItems();
            // Only the first item's doctor is displayed, and an empty or null list leaves the
            // doctor views unchanged.
            if (appOrderItems != null && appOrderItems.size() > 0) {
                AppOrderItem appOrderItem = appOrderItems.get(0);
                AppDoctorList appDoctorList = appOrderItem.getAppDoctorList();
                if (appDoctorList != null) {
                    GlideClient.loadHead(getContext(), appDoctorList.getWorkPhoto(), iv_img);
                    tv_name.setText(appDoctorList.getRealName());
                    tv_post.setText(appDoctorList.getJob());
                    tv_hospital_name.setText(appDoctorList.getHospitalName());
                    // trim() is called without a null check, so the department name must be
                    // present when the doctor object exists.
                    tv_admini_office.setText(appDoctorList.getDepartmentName().trim());
                    tv_be_adept.setText(appDoctorList.getSpecialty());
                }
            }
        }
    }

    @Override
    protected void initNavigationIconClick(View view) {
        super.initNavigationIconClick(view);
        // Replaces the base listener so the toolbar back arrow goes through the same confirmation
        // as the hardware back key.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"get_pay_fail");
                backHints();
            }
        });
    }

    /**
     * Asks whether to leave the order. "Yes" finishes the activity with its exit transition, and
     * "No" does nothing, so the user stays on the page.
     */
    private void backHints() {
        alert(getString(R.string.prompt), getString(R.string.cancel_order_msg), getString(R.string.yes), getString(R.string.no), new IDialogListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                ActivityCompat.finishAfterTransition(PaymentActivity.this);
            }
        });
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and only the
        // dialog can close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHints();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 支付方式
     */
    private void selectPayType(int type) {//0代表支付宝，1代表微信支付
        if (0 == type) {//支付宝
            iv_alipay.setImageResource(R.drawable.pay_selected);
        } else {
            iv_alipay.setImageResource(R.drawable.ic_pay_unselect);
        }
        if (1 == type) {//微信
            iv_wachat.setImageResource(R.drawable.pay_selected);
        } else {
            iv_wachat.setImageResource(R.drawable.ic_pay_unselect);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases PayUtil before the timer is cancelled and before the base class tears down.
        mPayUtil.onDestroy();
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * 查看未支付订单
     */
    private void viewUnpayOrder() {
        HttpVideoConsultation.viewUnpayOrder(new RespCallback<RespAppOrder>(RespAppOrder.class) {

            @Override
            public void onProcessSuccess(RespAppOrder result) {
                if (null != result) {
                    // An unsuccessful reply is treated as an expired order, and the page closes.
                    if (result.isSuccess()) {
                        initDate(result.getAppOrder());
                    } else {
                        ToastUtil.show(getString(R.string.order_expired));
                        finish();
                    }
                }
            }

            @Override
            public void onProcessFailure(RespAppOrder result) {
                super.onProcessFailure(result);
                // Only a login redirect is handled here; other failures get just the base class
                // handling.
                if (null != result && result.isToLogin()) {
                    toLoging();
                }
            }
        });
    }

    /**
     * 订单生成
     */
    private void createOrder() {
        HttpVideoConsultation.createOrder(doctorSn, doctorAgreedTimeId, paymentMethodId, code, new RespCallback<RespPay>(RespPay.class) {

            @Override
            public void onProcessSuccess(RespPay result) {
                if (null != result) {
                    if (result.isSuccess()) {
                        PaySingBean orderMap = result.getOrderMap();
                        // A null orderMap ends the flow silently, with no payment started and no
                        // message.
                        if (orderMap != null) {
                            // Keeps the server's order so paySuccess can pass its sn to the case
                            // screens.
                            appOrder = orderMap.getAppOrder();
                            paySing = orderMap.getData();
                            toPay(paySing);
                        }
                    } else {
                        ToastUtil.show(result.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // A non-cancelable loading dialog covers the request from onStart until onFinish
                // dismisses it.
                showLoadingDialog("正在发起支付", false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }

            @Override
            public void onProcessFailure(RespPay result) {
                super.onProcessFailure(result);
                if (null != result) {
                    // In both branches the login redirect is checked first, then the server
                    // message is shown.
                    if (!result.isSuccess()) {
                        if (result.isToLogin()) {
                            toLoging();
                        }
                        ToastUtil.show(result.getMsg());
                    } else {
                        if (result.isToLogin()) {
                            toLoging();
                        }
                        ToastUtil.show(result.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 再次支付
     */
    private void getPaySin() {
        // In "pay" mode doctorSn already holds the order sn taken in init. The existing appOrder
        // is kept because this reply only carries a new signature.
        HttpVideoConsultation.verifyOrderPay(doctorSn, paymentMethodId, new RespCallback<RespPay>(RespPay.class) {
            @Override
            public void onProcessSuccess(RespPay result) {
                if (null != result) {
                    if (result.isSuccess()) {
                        PaySingBean orderMap = result.getOrderMap();
                        if (orderMap != null) {
                            paySing = orderMap.getData();
                            toPay(paySing);
                        }
                    } else {
                        ToastUtil.show(result.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("正在发起支付", false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }

            @Override
            public void onProcessFailure(RespPay result) {
                super.onProcessFailure(result);
                // A redirect to login still shows the server message afterwards.
                if (result != null) {
                    if (result.isToLogin()) {
                        toLoging();
                    }
                    ToastUtil.show(result.getMsg());
                }
            }
        });
    }


    /**
     * 支付
     *
     * @param paySing
     */
    private void toPay(String paySing) {
        // "2" goes to the WeChat call, and every other value, in practice "1", goes to sendPay.
        if ("2".equals(paymentMethodId)) {
            mPayUtil.sendWxPay(paySing);
        } else {
            mPayUtil.sendPay(paySing);
        }
    }


    //支付成功后根据是否已有病例跳转
    private void paySuccess() {
        // Chooses the next screen from the hasCase reply. If it succeeds, the user picks an
        // existing case with type "2". Otherwise the case creation screen opens in order mode.
        // Both routes carry the order sn.
        HttpVideoConsultation.hasCase(new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                Log.d(TAG, "onProcessSuccess() called with: result = [" + result + "]");
                if (result != null) {
                    if (result.isSuccess()) {
                        if (appOrder != null){
                            startActivity(new Intent(getContext(),CaseSelectListActivity.class).
                                    putExtra("type","2").putExtra("orderSn",appOrder.getSn()));
                            finish();
                        }
                    } else {
                        if (appOrder != null) {
                            startActivity(new Intent(getContext(), CaseCreateActivity.class)
                                    .putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE).
                                            putExtra("orderSn", appOrder.getSn()));
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                Log.d(TAG, "onProcessFailure() called with: result = [" + result + "]");
                // A null failure leaves the user here with the pay button disabled, so the order
                // cannot be paid a second time.
                if (null == result) {
                    ToastUtil.show("获取订单信息失败");
                    iv_pay.setEnabled(false);
                } else {
                    if (result.isToLogin()) {
                        toLoging();
                    } else if (!result.isSuccess()) {
                        if (appOrder != null) {
                            startActivity(new Intent(getContext(), CaseCreateActivity.class)
                                    .putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE).
                                            putExtra("orderSn", appOrder.getSn()));
                            finish();
                        }
                    }
                }
            }
        });

    }

    /**
     * The current activity is not finished, so it is still here when the user returns from login.
     */
    private void toLoging() {
        ToastUtil.show(getString(R.string.plaselogin));
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 支付成功
     */
    @Override
    public void onSuccess() {
        // Called before the toast and before the case lookup in paySuccess.
        HttpVideo.startTask();
        ToastUtil.show(getString(R.string.pay_success));
        paySuccess();
    }

    /**
     * 支付失败
     */
    @Override
    public void onError() {
        ToastUtil.show(getString(R.string.pay_fail));
        toOrderList();
    }

    /**
     * 支付取消
     */
    @Override
    public void onCancel() {
        ToastUtil.show(getString(R.string.pay_cancel));
        toOrderList();
    }

    /**
     * 跳进订单列表
     */
    private void toOrderList() {
        // If error and cancel both arrive, or either arrives twice, only the first starts the
        // order list. Every call still finishes this page.
        if (!isToOrder) {//只跳转一次
            isToOrder = true;
            startActivity(new Intent(OrderActivity.getOrderActivityIntent(getContext(), OrderActivity.TOACTIVITY)));
        }
        finish();
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            ToastUtil.show(PaymentActivity.this.getString(R.string.order_expired));
            finish();
        }

        @Override
        public void onTick(final long millisUntilFinished) {// 计时过程显示

            // Whole seconds split into minutes and seconds. For example, 125500 ms becomes 125 s,
            // which shows "2" and "5", with no zero padding.
            long minute = millisUntilFinished / 1000 / 60;
            long second = millisUntilFinished / 1000 % 60;

            warn_time_minute.setText("" + minute);
            warn_time_second.setText("" + second);
        }
    }
}
