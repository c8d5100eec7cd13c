/*
 * Second profile step, which records the user's sex and is titled as step 1 of 3. The next button
 * requires a checked radio button, copies its view tag into the cached User and opens
 * LoginSaveAgeActivity. The toolbar's skip text opens the same screen without touching the cache.
 * Both paths log a click event with MobclickAgent, and back presses ask for confirmation before
 * finishing.
 */
package com.valletia.mobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbarText;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

/**
 * 完善信息：性别
 */
public class LoginSaveSexActivity extends BaseActivity implements View.OnClickListener {
    protected Button next_btn;
    protected RadioGroup sex_radioGroup;
    private RadioButton sex_radioMan;
    private RadioButton sex_radioWoman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_save_sex);
        setTitle("完善个人资料1/3");
        init();
    }

    protected void init() {
        next_btn = (Button) findViewById(R.id.next_btn);
        sex_radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        sex_radioMan = (RadioButton) findViewById(R.id.sex_radioMan);
        sex_radioWoman = (RadioButton) findViewById(R.id.sex_radioWoman);
        addToolbar();
        next_btn.setOnClickListener(this);
    }

    protected void addToolbar() {
        AsToolbarText asToolbarText = new AsToolbarText(this);
        asToolbarText.initializeViews("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping leaves the cached sex value unchanged.
                MobclickAgent.onEvent(getContext(), "click_personal_info01_skip");
                startActivity((new Intent(LoginSaveSexActivity.this, LoginSaveAgeActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        getToolbar().getToolbarRightLin().addView(asToolbarText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                MobclickAgent.onEvent(getContext(), "click_personal_info01_next");
                int checkId = sex_radioGroup.getCheckedRadioButtonId();
                // RadioGroup returns -1 when no button in the group is checked.
                if (checkId == -1) {
                    ToastUtil.show("请选择您的性别");
                    return;
                }
                // The stored value is the checked button's tag rather than its visible text, so
                // each radio button in activity_login_save_sex needs a tag.
                String sex = ((RadioButton) findViewById(checkId)).getTag().toString();
                User user = UserCache.getUser();
                user.setSex(sex);
                // The user is written back to UserCache after the change, the same way the name
                // step saves its update.
                UserCache.setUser(user);
                startActivity((new Intent(this, LoginSaveAgeActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        alert("退出提示", "确定要退出注册吗?", "取消", "确定", new IDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                // Only the negative callback finishes; the positive one keeps the user on this
                // step.
                finish();
            }
        });
    }

}
