/*
 * Handles a tap to book a listed expert. A logged-in user is sent to BookTimeActivity with the
 * doctor's sn and the AppDoctorList itself as extras, while a logged-out user is sent to
 * LoginActivity.
 */
package com.valletia.mobile.consultation.helper;

import android.content.Intent;

import com.valletia.common.basic.BaseActivity;
import com.valletia.mobile.consultation.BookTimeActivity;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

public class ExpertListCallback {
    private BaseActivity mBaseActivity;

    public ExpertListCallback(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public void onSubscribe(AppDoctorList appDoctorList) {
        if (UserCache.getLoginFlag()) {
            // Booking opens only when getIsEnough() is 0; any other value makes the tap do
            // nothing.
            if (appDoctorList.getIsEnough() == 0) {
                mBaseActivity.startActivity(new Intent(mBaseActivity,
                        BookTimeActivity.class).putExtra("doctorSn",
                        appDoctorList.getSn()).putExtra("appDoctorList",
                        appDoctorList));
            }

        } else {
            toLogin();
        }
    }

    private void toLogin() {
        // Ignores the call when no activity was supplied.
        if (mBaseActivity != null)
            mBaseActivity.startActivity(new Intent(mBaseActivity,
                    LoginActivity.class));
    }
}
