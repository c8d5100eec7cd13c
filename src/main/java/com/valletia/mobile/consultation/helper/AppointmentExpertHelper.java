/*
 * Lazily created shared helper that sends an extra-slot application for a doctor and turns the
 * server reply into UI on the calling BaseActivity. applyPlus passes the form values to
 * HttpVideoConsultation.getApplyPlus, and the callback shows a loading dialog on start and
 * dismisses it on success or failure. A login-required reply sends the user to LoginActivity. The
 * other handled outcomes show an alert whose confirm button finishes the activity.
 */
package com.valletia.mobile.consultation.helper;

import android.content.Intent;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.ADialogCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;

public class AppointmentExpertHelper {

    private static AppointmentExpertHelper mAppointmentExpertHelper;

    private AppointmentExpertHelper() {
    }

    public static AppointmentExpertHelper getInstance() {
        // The instance is created on the first call and reused afterwards; it keeps no state of
        // its own.
        if (mAppointmentExpertHelper == null) {
            mAppointmentExpertHelper = new AppointmentExpertHelper();
        }
        return mAppointmentExpertHelper;
    }

    /**
     * Returns the shared instance in place of this object.
     */
    private Object readResolve() {
        return getInstance();
    }

    /**
     * 申请加号的方法
     */
    public void applyPlus(final BaseActivity baseActivity, String doctorSn,
                          String name, String phone, String applyCase) {
        HttpVideoConsultation.getApplyPlus(doctorSn, name, phone, applyCase, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                baseActivity.dismissDialog();
                if (result.isToLogin()) {
                    toLoging(baseActivity);
                } else if (result.isSuccess()) {
                    showAlert(baseActivity, "您的加号申请已转给专家。专家一旦放号，平台会在第一时间通知您");
                }
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                baseActivity.dismissDialog();
                if (result != null) {
                    if (result.isToLogin()) {
                        toLoging(baseActivity);
                    } else {
                        // States -4 (already applied) and -3 (too frequent) get an alert. Any
                        // other state gets only the toast below, which also runs after either
                        // alert.
                        if (result.getStates() == -4) {
                            showAlert(baseActivity, "您已申请过加号，请耐心等待");
                        } else if (result.getStates() == -3) {
                            showAlert(baseActivity, "您操作过于频繁，请稍后再试");
                        }
                        showToast(result);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                baseActivity.showLoadingDialog();
            }
        });
    }

    private void showAlert(BaseActivity baseActivity, String msg) {
        baseActivity.alert("提示", msg, "确定", new ADialogCallback() {
            @Override
            public void onRightBtnClick() {
                // Confirming closes the calling screen, so every alert from applyPlus ends the
                // application flow.
                baseActivity.finish();
            }
        });
    }

    private void toLoging(BaseActivity baseActivity) {
        ToastUtil.show(baseActivity.getString(R.string.plaselogin));
        baseActivity.startActivity(new Intent(baseActivity, LoginActivity.class));
    }

}
