package com.valletia.mobile.my;

import android.os.Bundle;
import android.view.View;

import com.valletia.client.R;
import com.valletia.mobile.login.LoginSaveAgeActivity;

public class SettingUserAgeActivity extends LoginSaveAgeActivity {


    /**
     * Key read by PersonalInfoActivity for SETTING_AGE results.
     */
    public static final String RESULT_AGE = "result_age";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置个人信息");
        next_btn.setText("完成");
    }

    @Override
    protected void addToolbar() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishes without calling setResult.
            case R.id.next_btn:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
