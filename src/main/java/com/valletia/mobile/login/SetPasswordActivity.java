/*
 * Lets a user choose a new password and sends it with a key that arrives as the Intent extra
 * "key". Tapping submit logs an analytics event and then runs the checks in order: both fields are
 * filled in and at least 6 characters long, the first contains no CJK ideographs, and the two
 * fields match. It then MD5-hashes the cached phone number joined with the password and posts the
 * digests, phone and key through HttpLogin.setPassword, showing a loading dialog. A successful
 * response opens LoginActivity and closes this screen.
 */
package com.valletia.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.MD5Utils;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.user.UserCache;

/**
 *
 * 设置密码
 */
public class SetPasswordActivity extends BaseActivity{

    private String key;
    // 新设置的密码
    private EditText set_password;
    //再次输入设置的密码
    private EditText again_set_password;

    /**
     * Builds the launch Intent; the extra name "key" must match the one read in initView.
     */
    public static Intent deliverKey(Context context,String key){
        Intent intent=new Intent(context,SetPasswordActivity.class);
        intent.putExtra("key",key);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initView();
    }

    private void initView(){
        // Null if the Activity was started without the extra; the value is passed to the request
        // unchanged.
        key=getIntent().getStringExtra("key");
        set_password=(EditText)findViewById(R.id.set_password);
        again_set_password=(EditText)findViewById(R.id.again_set_password);
        TextView set_password_submit =(TextView)findViewById(R.id.set_password_submit);
        set_password_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before validation, so every tap is counted, even when a check fails.
                MobclickAgent.onEvent(getContext(), "click_forgot_pwd_confirm");
                setOver();
            }
        });
    }

    private void setOver(){
        String firstPW=set_password.getText().toString();
        // Only a lower bound is enforced here; for example, "abc12" has length 5 and shows the
        // length toast, while a 20-character password passes. Length counts UTF-16 units.
        if(!TextUtils.isEmpty(firstPW) && firstPW.length()>=6){
            String secondPW=again_set_password.getText().toString();
            if(!TextUtils.isEmpty(secondPW) && secondPW.length()>=6){
                // The CJK check runs before the equality check, so a mismatched pair that contains
                // Chinese reports the Chinese error.
                if(!hasNoChinese(firstPW))
                    ToastUtil.show("密码不能是中文");
                else if(!firstPW.equals(secondPW))
                    ToastUtil.show("两次密码不一致");
                else {
                    // 以手机号加密码做MD5
                    String phone= UserCache.getPhone();
                    // Equality has already been checked, so both digests are the same; for phone
                    // "13800000000" and password "abc123", the input hashed is
                    // "13800000000abc123".
                    String firstMD5= MD5Utils.Md5(phone+firstPW);
                    String secondMD5=MD5Utils.Md5(phone+secondPW);
                    // The dialog shown here is dismissed in onFinish below.
                    this.showLoadingDialog();
                    HttpLogin.setPassword(firstMD5, secondMD5, UserCache.getPhone(), key, new RespCallback<BaseResp>(BaseResp.class) {
                        @Override
                        public void onProcessSuccess(BaseResp result) {
                            // A null result or a false success flag leaves the user on this screen
                            // with no message.
                            if (result!=null && result.getSuccess()) {
                                startActivity(new Intent(SetPasswordActivity.this,LoginActivity.class));
                                SetPasswordActivity.this.finish();
                            }
                        }

                        @Override
                        public void onProcessFailure(BaseResp result) {
                            // The superclass handling runs first, then the response is shown as a
                            // toast.
                            super.onProcessFailure(result);
                            showToast(result);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Closes the loading dialog that was opened before the request.
                            dismissDialog();
                        }
                    });
                }
            }else
                ToastUtil.show("请输入6~12位密码");
        }else
            ToastUtil.show("请输入6~12位密码");
    }

    /**
     * 密码中是否不含中文
     */
    public boolean hasNoChinese(String name){
        // Returns true for an empty string because the loop never runs; otherwise it stops at the
        // first ideograph.
        char[] cTemp = name.toCharArray();
        boolean res=true;
        for (int i = 0; i < name.length(); i++) {
            if(!isNotChinese(cTemp[i])){
                res=false;
                break;
            }
        }
        return res;
    }

    /**
     * 字符不属于中文区块时返回true
     */
    public boolean isNotChinese(char c) {
        // Each char is tested on its own, so supplementary characters appear as surrogate halves
        // and pass, as does full-width punctuation, which lies outside these three blocks.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                && ub != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                && ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;

    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the base Activity key handling is skipped for
        // every key, including back.
        return false;
    }
}
