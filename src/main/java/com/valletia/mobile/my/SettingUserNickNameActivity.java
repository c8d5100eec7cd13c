/*
 * Reuses the login flow's nickname screen as an editor: it renames the button "完成" and returns the
 * saved name under RESULT_NICK_NAME instead of continuing.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;

import com.valletia.mobile.login.LoginSaveNickNameActivity;

public class SettingUserNickNameActivity extends LoginSaveNickNameActivity {


    public static final String RESULT_NICK_NAME = "result_nick_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置个人信息");
        next_btn.setText("完成");
    }

    /**
     * Replaces the parent's save step: it returns the name under RESULT_NICK_NAME and closes the
     * screen.
     */
    @Override
    protected void saveName(String result) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_NICK_NAME, result));
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
