/*
 * Shows a doctor's consultation price before payment and offers three actions: a video test, a
 * rules dialog, and going on to PaymentActivity. The doctor comes in as a parcelable extra. Its
 * price fills the price label, and its sn goes to the video test. When the user goes to pay, the
 * doctor sn and agreed-time id are copied from this screen's intent and the screen closes.
 */
package com.valletia.mobile.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.videochat.VideoTestActivity;

/**
 * Desc:支付信息确认页面
 */

@Deprecated
public class ToPayActivity extends BaseActivity implements View.OnClickListener {
    private View tv_test, tv_topay;
    private TextView tv_price, tv_time;
    private AppDoctorList appDoctorList;//专家信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topay);
        setTitle(getString(R.string.to_pay));
        initView();
    }

    /**
     * 获取数据及初始化页面
     */
    private void initView() {
        // May be null; each use below checks for that.
        appDoctorList = getIntent().getParcelableExtra("appDoctorList");
        tv_test = findViewById(R.id.tv_test);
        tv_topay = findViewById(R.id.tv_topay);
        tv_price = (TextView) findViewById(R.id.tv_price);//价格
        tv_time = (TextView) findViewById(R.id.tv_time);//时间
        tv_test.setOnClickListener(this);
        tv_topay.setOnClickListener(this);
        findViewById(R.id.tv_rules).setOnClickListener(this);
        if (appDoctorList != null) {
            // getOrderPrice must not be null, because toString is called on it directly.
            tv_price.setText(appDoctorList.getOrderPrice().toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_test) {//点击测试视频功能
            // Without a doctor, the test screen still opens, with a null sn.
            startActivity(new Intent(getContext(), VideoTestActivity.class).
                    putExtra("sn", appDoctorList != null ? appDoctorList.getSn() : null));

        } else if (id == R.id.tv_topay) {//去支付
            // Going to pay does nothing at all when no doctor was passed in.
            if (appDoctorList != null) {
                startActivity(new Intent(this, PaymentActivity.class)
                        .putExtra("TYPE", getIntent().getStringExtra("doctorSn"))
                        .putExtra("doctorSn", getIntent().getStringExtra("doctorSn"))
                        .putExtra("doctorAgreedTimeId", getIntent().getStringExtra("doctorAgreedTimeId"))
                        .putExtra("appDoctorList", appDoctorList));
                // Closing here keeps back navigation from PaymentActivity from returning to this
                // screen.
                finish();
            }
        } else if (id == R.id.tv_rules) {//规则说明
            // Shows the rules with an empty negative label. Both handlers are empty, so either
            // button only closes the dialog.
            alert(getString(R.string.video), getString(R.string.video_rule_content), getString(R.string.ok), "",
                    new IDialogListener() {
                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {

                        }
                    });
        }
    }
}
