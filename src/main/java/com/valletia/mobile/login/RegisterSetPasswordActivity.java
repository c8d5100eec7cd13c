/*
 * Sets a password right after phone registration, with an optional invite code. Two text watchers
 * keep the submit button enabled whenever either password field has text. onClick then checks
 * length, presence and equality, hashes each entry together with the cached phone, and sends both
 * hashes plus the invite code through HttpLogin.registerPassword. A successful response opens
 * LoginSaveNickNameActivity. The toolbar is hidden, onKeyDown swallows key presses, and a static
 * instance reference is kept while the screen lives.
 */
package com.valletia.mobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.MD5Utils;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.user.UserCache;

/**
 * 注册设置密码
 */
public class RegisterSetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText register_password, again_register_password, invite_code;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so a
     * newer screen's reference survives an older one's destruction.
     */
    public static RegisterSetPasswordActivity instanceReisterSerPassword = null;
    private String inviteCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_password);
        instanceReisterSerPassword = this;
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
        // The toast is shown on every onCreate, including recreation after a configuration change.
        ToastUtil.show("注册成功");
        initView();
    }

    private void initView() {
        register_password = (EditText) findViewById(R.id.register_password);
        again_register_password = (EditText) findViewById(R.id.again_register_password);
        invite_code = (EditText) findViewById(R.id.invite_code);
        final TextView register_password_submit = (TextView) findViewById(R.id.register_password_submit);
        register_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This sets the state from this field alone. afterTextChanged runs right after for
                // the same edit and overrides it with the two-field rule, so the two-field rule is
                // what the user sees.
                if (!TextUtils.isEmpty(s)) {
                    register_password_submit.setEnabled(true);
                } else {
                    register_password_submit.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Submit is disabled only when both fields are empty. For example, text in the
                // confirm field alone still leaves it enabled, and onClick then reports the short
                // first password.
                if (TextUtils.isEmpty(register_password.getText().toString()) && TextUtils.isEmpty(again_register_password.getText().toString())) {
                    register_password_submit.setEnabled(false);
                } else {
                    register_password_submit.setEnabled(true);
                }
            }
        });
        again_register_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(register_password.getText().toString()) && TextUtils.isEmpty(again_register_password.getText().toString())) {
                    register_password_submit.setEnabled(false);
                } else {
                    register_password_submit.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        register_password_submit.setOnClickListener(this);
    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_password_submit://提交注册密码
                String password = register_password.getText().toString() ;
                String password2 = again_register_password.getText().toString();
                // Only a minimum of 6 characters is enforced on either entry. The checks run in
                // order: first password length, then confirm empty, then confirm length, then
                // equality. A mismatch clears the confirm field and focuses it for re-entry.
                if (!TextUtils.isEmpty(password) && password.length()>=6) {
                    if (TextUtils.isEmpty(password2)) {
                        ToastUtil.show("请确认密码");
                    } else if(password2.length()<6){
                        ToastUtil.show("请输入6~12位密码");
                    }else if (!password.equals(password2)) {
                        ToastUtil.show("两次密码输入不一致");
                        again_register_password.setText("");
                        again_register_password.requestFocus();
                    } else {
                        inviteCode = invite_code.getText().toString();
                        String phone = UserCache.getPhone();
                        // Each hash is MD5 of the phone followed by the password, the same scheme
                        // PasswordLoginActivity uses at login. Since the two entries are equal by
                        // this point, both hashes are identical.
                        String passwordMD5 = MD5Utils.Md5(phone+password);
                        String password2MD5 = MD5Utils.Md5(phone+password2);
                        HttpLogin.registerPassword(passwordMD5
                                , password2MD5,inviteCode, new RespCallback<BaseResp>(BaseResp.class) {
                            @Override
                            public void onProcessSuccess(BaseResp result) {
                                // Without a successful result the screen stays open; this callback
                                // adds no message of its own.
                                if (result != null && result.getSuccess()) {
                                    startActivity((new Intent(getContext(), LoginSaveNickNameActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            }
                        });

                    }
                }else{
                    ToastUtil.show("请输入6~12位密码");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (instanceReisterSerPassword == this) {
            instanceReisterSerPassword = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super bypasses Activity's default onKeyDown for every
        // key, including the back key's normal handling.
        return false;
    }
}
