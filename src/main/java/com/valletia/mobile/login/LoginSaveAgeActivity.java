/*
 * Second profile step: the age picked on the Ruler is mirrored into a TextView, and Next copies
 * that text into the cached user's age before opening the address step. The Skip toolbar button
 * opens the address step without saving an age. Back shows a confirmation dialog instead of the
 * default behaviour.
 */
package com.valletia.mobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.widget.actionbar.AsToolbarText;
import com.valletia.mobile.login.widget.OnValueChangeListener;
import com.valletia.mobile.login.widget.Ruler;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

public class LoginSaveAgeActivity extends BaseActivity implements View.OnClickListener {

    private final int REQUEST_ADDRESS_CODE = 0X001;
    protected Button next_btn;
    protected TextView tv_login_save_age;
    /**
     * Every Ruler change is written as decimal text to tv_login_save_age, which is the only place
     * the age is held until Next saves it.
     */
    private Ruler ageRuler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_save_age);
        setTitle("完善个人资料2/3");
        next_btn = (Button) findViewById(R.id.next_btn);
        tv_login_save_age = (TextView) findViewById(R.id.tv_login_save_age);
        ageRuler = (Ruler) findViewById(R.id.ruler_weight);

        ageRuler.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                tv_login_save_age.setText(String.valueOf(value));
            }
        });

        addToolbar();

        next_btn.setOnClickListener(this);
    }

    /**
     * Adds a Skip text button on the right of the toolbar. It does not finish this screen, so back
     * from the address step returns here.
     */
    protected void addToolbar() {
        AsToolbarText asToolbarText = new AsToolbarText(this);
        asToolbarText.initializeViews("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_personal_info02_skip");
                startActivity(new Intent(LoginSaveAgeActivity.this, LoginSaveAddressActivity
                        .class));
            }
        });
        getToolbar().getToolbarRightLin().addView(asToolbarText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                MobclickAgent.onEvent(getContext(), "click_personal_info02_next");
                // The age is saved as the displayed text, so if the ruler was never moved,
                // whatever text the layout initially shows is stored.
                User user = UserCache.getUser();
                user.setAge(tv_login_save_age.getText().toString());
                UserCache.setUser(user);
                // CLEAR_TOP clears any activities above an existing LoginSaveAddressActivity. The
                // launch is made for a result with REQUEST_ADDRESS_CODE.
                Intent intent = new Intent(this, LoginSaveAddressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces back with a confirmation dialog. super.onBackPressed is never called, so
        // leaving depends on the dialog callbacks: the negative one finishes this screen and the
        // positive one does nothing.
        alert("退出提示", "确定要退出注册吗?", "取消", "确定", new IDialogListener(){
            @Override
            public void onNegativeClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {

            }
        });
    }
}
