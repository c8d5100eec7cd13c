/*
 * Deprecated phone-and-password login screen. initView pre-fills the phone from the "phoneNumber"
 * extra set by getPasswordLoginIntent. It also wires two text watchers that enable submit only for
 * an 11-character phone and a password of at least 6 characters. Submitting runs toLogin, which
 * checks the phone with CheckUtil, hashes phone plus password with MD5 and hands off to
 * UserManager.login. A static instancePasswordLogin reference exposes the live screen, and the
 * custom close icon also finishes LoginActivity's stored instance.
 */
package com.valletia.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.MD5Utils;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.mobile.user.UserManager;

/**
 * 密码登录
 */
@Deprecated
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener{
    private TextView activity_forget_password,login_password_submit;

    private EditText login_password_phone,login_password;
    private String phone ;
    private String password;

    /**
     * Set in onCreate and cleared in onDestroy, so it holds at most the most recently created
     * instance.
     */
    public static PasswordLoginActivity instancePasswordLogin = null;
    private LinearLayout login_password_phone_ll;
    private ImageView login_del_phone;
    private LinearLayout tag_ll;
    /**
     * Starting the screen with this intent pre-fills the phone field; a null or empty number
     * leaves the field blank.
     */
    public static Intent getPasswordLoginIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, PasswordLoginActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        instancePasswordLogin = this;
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
        AsToolbar toolbar = getToolbar();
        toolbar.setBottomLineGone();
        if(Build.VERSION.SDK_INT >= 19){
            //代码设置paddingTop为负的状态栏高度
            toolbar.setPadding(toolbar.getPaddingLeft(), -DeviceUtil.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still points to this instance, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instancePasswordLogin == this) {
            instancePasswordLogin = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initNavigationIcon(AsToolbar asToolbar) {
        // Replaces the default navigation icon with the close drawable, placed in the toolbar's
        // left container.
        View view = getLayoutInflater().inflate(R.layout.actionbar_image, null);
        ImageView navigationIcon = (ImageView) view.findViewById(R.id.actionbar_image);
        navigationIcon.setImageResource(R.drawable.close_login);
        initNavigationIconClick(view);
        asToolbar.getToolbarLeftLin().addView(view);
    }

    @Override
    protected void initNavigationIconClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also finishes the registered LoginActivity instance, if there is one, so
                // the user leaves the whole login flow instead of falling back to it.
                finish();
                if(LoginActivity.instanceLogin != null){
                    LoginActivity.instanceLogin.finish();
                }

            }
        });
    }

    private void initView(){
        login_password_phone = (EditText) findViewById(R.id.login_password_phone);
        login_password = (EditText) findViewById(R.id.login_password);
        activity_forget_password = (TextView) findViewById(R.id.activity_forget_password);
        login_password_submit = (TextView) findViewById(R.id.login_password_submit);
        TextView activity_code_login = (TextView) findViewById(R.id.activity_code_login);
        activity_forget_password.setOnClickListener(this);
        login_password_submit.setOnClickListener(this);
        activity_code_login.setOnClickListener(this);
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if(!TextUtils.isEmpty(phoneNumber)){
            login_password_phone.setText(phoneNumber);
            // Moving the cursor to the end lets the user keep typing after the pre-filled number.
            login_password_phone.setSelection(login_password_phone.getText().length());
        }
        login_password_phone_ll = (LinearLayout) findViewById(R.id.login_password_phone_ll);
        login_del_phone = (ImageView) findViewById(R.id.login_del_phone);
        login_password_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown only while the phone field has text.
                if (!TextUtils.isEmpty(s)) {
                    login_del_phone.setVisibility(View.VISIBLE);
                } else {
                    login_del_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // This uses the same enable rule as the password watcher: phone exactly 11
                // characters and password at least 6. For example, a 10-digit phone keeps submit
                // disabled whatever the password is. The isEmpty tests are already covered by the
                // length tests.
                if (!TextUtils.isEmpty(login_password_phone.getText()) && login_password_phone.getText().length() == 11 && !TextUtils.isEmpty(login_password.getText()) && login_password.getText().length() >= 6) {
                    login_password_submit.setEnabled(true);
                } else {
                    login_password_submit.setEnabled(false);
                }
            }
        });
        login_del_phone.setOnClickListener(this);
        login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs in onTextChanged, where the field already holds the new text, so it
                // sees the same state afterTextChanged would.
                if (!TextUtils.isEmpty(login_password_phone.getText()) && login_password_phone.getText().length() == 11 && !TextUtils.isEmpty(login_password.getText()) && login_password.getText().length() >= 6) {
                    login_password_submit.setEnabled(true);
                } else {
                    login_password_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_del_phone:
                login_password_phone.setText("");
                break;
            case R.id.activity_forget_password:
                startActivity(new Intent(PasswordLoginActivity.this,FindPasswordActivity.class));
                // The login screen finishes after opening password recovery, so going back from
                // there does not return here.
                finish();
                break;
            case R.id.login_password_submit:
                toLogin();
                break;
            // Finishing returns to the screen below this one in the back stack.
            case R.id.activity_code_login://验证码登录
                finish();
                break;
        }
    }

    /**
     * 密码登录
     */
    private void toLogin(){
            phone = login_password_phone.getText().toString();
            password = login_password.getText().toString();
            // CheckUtil checks only the phone format. The password only needs 6 or more
            // characters, which the button state already requires before submit can be tapped.
            if (CheckUtil.isPhoneNumber(phone)) {
                if(TextUtils.isEmpty(password)||password.length() < 6){
                    ToastUtil.show("密码错误");
                }else{
                    // The hash covers the phone and password joined together. For example, phone
                    // "13800000000" with password "abcdef" hashes the string "13800000000abcdef",
                    // so the same password gives a different hash for each phone. The raw password
                    // is not passed on.
                    String passwordMD5 = MD5Utils.Md5(phone + password);
                    UserManager.login(getContext(), phone, "", passwordMD5);
                }
            } else {
                ToastUtil.show("手机号码错误");
                login_password_phone.requestFocus();
                // Focus moves to the phone field with the cursor at its end so the number can be
                // corrected.
                login_password_phone.setSelection(phone.length());
            }
    }

}
