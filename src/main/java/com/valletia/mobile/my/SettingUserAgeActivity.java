/*
 * Reuses the login flow's age screen as a standalone editor: it retitles it, relabels its button
 * "完成" and drops the toolbar. The button returns the displayed age under RESULT_AGE. Back finishes
 * with no result, so the caller receives RESULT_CANCELED.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valletia.client.R;
import com.valletia.mobile.login.LoginSaveAgeActivity;

public class SettingUserAgeActivity extends LoginSaveAgeActivity {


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
            // Returns the age the ruler shows under RESULT_AGE.
            case R.id.next_btn:
                setResult(RESULT_OK, new Intent().putExtra(RESULT_AGE, tv_login_save_age.getText().toString()));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
