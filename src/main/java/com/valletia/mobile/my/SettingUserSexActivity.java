/*
 * Reuses the parent's sex-choosing screen as a settings step. On creation it checks the radio
 * button whose tag equals the cached user's sex. On the next button it returns the checked
 * button's tag to the caller as an extra under RESULT_SEX. Back closes the screen without calling
 * setResult here.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valletia.client.R;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.login.LoginSaveSexActivity;
import com.valletia.mobile.user.UserCache;

/**
 * @Package com.valletia.mobile.my
 * 设置 修改个人信息 性别
 */
public class SettingUserSexActivity extends LoginSaveSexActivity {
    public static final String RESULT_SEX = "result_sex";


    /**
     * Left empty, so the parent's toolbar setup is not run for this screen.
     */
    @Override
    protected void addToolbar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置个人信息");
        next_btn.setText("完成");

        String sex = UserCache.getUser().getSex();
        // With a null or empty cached sex nothing is preselected, and the user must pick one
        // before the next button accepts.
        if (null != sex && !sex.isEmpty()) {
            int len = sex_radioGroup.getChildCount();
            for (int i = 0; i < len; i++) {
                // The match is on each child's tag, so the child tags must hold the same strings
                // the user cache stores.
                if (sex_radioGroup.getChildAt(i).getTag().equals(sex)) {
                    ((RadioButton) sex_radioGroup.getChildAt(i)).setChecked(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                int id = sex_radioGroup.getCheckedRadioButtonId();
                // NO_ID means no button is checked; the toast is shown and the screen stays open.
                if (id == RadioGroup.NO_ID) {
                    ToastUtil.show("请选择您的性别");
                } else {
                    // The result is the checked button's tag as text, the same value the
                    // preselection loop compares with the cached sex.
                    String result = ((RadioButton) findViewById(id)).getTag().toString();
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_SEX, result));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller gets no RESULT_SEX extra from this path.
        finish();
    }
}
