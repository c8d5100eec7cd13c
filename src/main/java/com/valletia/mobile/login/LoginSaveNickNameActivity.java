/*
 * Collects the user's real name as the first step of completing a profile. A tap on the next
 * button checks the trimmed input in onClick: it must be non-empty, at least 2 characters, and
 * made only of CJK ideographs. saveName then sends it with HttpLogin.setRealName. On success the
 * cached User gets the name plus any location the server returns, the login flag is set, and
 * LoginSaveSexActivity opens. Back presses go through a confirmation dialog instead of leaving
 * directly.
 */
package com.valletia.mobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.login.bean.SetRealNameBean;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

/**
 * 完善个人资料：姓名
 */
public class LoginSaveNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nickname_edit;
    protected Button next_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_save_nickname);
        setTitle("完善个人资料");
        // Hiding the toolbar's left container removes the navigation icon, so the only way out of
        // this screen is onBackPressed's dialog.
        getToolbar().getToolbarLeftLin().setVisibility(View.GONE);
        init();
    }

    private void init() {
        nickname_edit = (EditText) findViewById(R.id.nickname_edit);
        // These set the field's width bounds in ems; the character count is checked separately in
        // onClick.
        nickname_edit.setMaxEms(12);
        nickname_edit.setMinEms(2);
        next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Only leading and trailing whitespace is trimmed, so a space inside the name
                // later fails the CJK check.
                String nickname = nickname_edit.getText().toString().trim();
                if (nickname.isEmpty()) {
                    ToastUtil.show("请输入您的姓名");
                    return;
                }
                if (nickname.length() < 2) {
                    ToastUtil.show("姓名2个到12字符");
                    return;
                }
                if (!checkNameChese(nickname)) {
                    ToastUtil.show("姓名只能是中文");
                    return;
                }
                saveName(nickname);
                break;

        }
    }

    protected void saveName(final String nickname) {
        // The button stays disabled while the request runs, blocking repeated submissions until
        // onFinish turns it back on.
        next_btn.setEnabled(false);
        showLoading();
        HttpLogin.setRealName(nickname, new RespCallback<SetRealNameBean>(SetRealNameBean.class) {
            @Override
            public void onProcessSuccess(SetRealNameBean result) {
                User user = UserCache.getUser();
                // The nickname is set on the cached user even when result is null, and it is saved
                // below either way.
                user.setNickname(nickname);
                if(result != null){
                    User content = result.getContent();
                    // The location fields build one id and one label. The id is the most specific
                    // level that has both parts (area over city over province), while the name
                    // joins every such level in order. For example, province "P"/"1" and city
                    // "C"/"2" with no area give id "2" and name "PC".
                    String lastCityName = "";
                    String lastCityId = "";
                    if (!TextUtils.isEmpty(content.getProvinceName()) && !TextUtils.isEmpty(content.getProvinceId())) {
                        lastCityId = content.getProvinceId();
                        lastCityName += content.getProvinceName();
                    }
                    if (!TextUtils.isEmpty(content.getCityName()) && !TextUtils.isEmpty(content.getCityId())) {
                        lastCityId = content.getCityId();
                        lastCityName += content.getCityName();
                    }
                    if (!TextUtils.isEmpty(content.getAreaId()) && !TextUtils.isEmpty(content.getAreaName())) {
                        lastCityId = content.getAreaId();
                        lastCityName += content.getAreaName();
                    }
                    // The cached location is replaced only when at least one level had both a name
                    // and an id.
                    if(!TextUtils.isEmpty(lastCityName) && !TextUtils.isEmpty(lastCityId)){
                        user.setlastCityId(lastCityId);
                        user.setLastCityName(lastCityName);
                    }
                }
                UserCache.setUser(user);
                UserCache.setLoginFlag(true);

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginSaveSexActivity in the task
                // forward and closes the activities above it, rather than stacking a new copy.
                startActivity((new Intent(LoginSaveNickNameActivity.this, LoginSaveSexActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            @Override
            public void onProcessFailure(SetRealNameBean result) {
                super.onProcessFailure(result);
                ToastUtil.show("保存用户信息失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
                showContent();
                next_btn.setEnabled(true);
            }
        });
    }

    /**
     * 检测String是否全是中文
     *
     * @param name 名字
     * @return 是否为中文
     */
    public boolean checkNameChese(String name) {
        // Returns true only if every character passes isChinese. An empty string yields true, but
        // onClick rejects empty input before calling here.
        boolean res = true;
        char[] cTemp = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            if (!isChinese(cTemp[i])) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * 判定输入汉字
     *
     * @param c 需要判定的字
     * @return 是否为中文
     */
    public boolean isChinese(char c) {
        // Accepts only the CJK Unified Ideographs block, its Extension A, and the CJK
        // Compatibility Ideographs block. Latin letters, digits, punctuation and characters stored
        // as surrogate pairs all return false.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        alert("退出提示", "确定要退出注册吗?", "取消", "确定", new IDialogListener() {
            @Override
            public void onPositiveClick() {
            }
            @Override
            public void onNegativeClick() {
                // Only the negative callback closes the screen; the positive one leaves the user
                // here.
                finish();
            }
        });
    }
}
