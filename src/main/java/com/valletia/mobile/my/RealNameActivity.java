/*
 * Collects a name made only of Chinese characters and returns it to the caller. The field is
 * prefilled from the cached nickname. A text watcher removes non-Chinese characters as they are
 * typed, and the save button returns a valid name under the "realName" extra, which getRealName
 * reads back.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.user.UserCache;

/**
 * 填写姓名
 */

public class RealNameActivity extends BaseActivity {
    private EditText tv_real_name;
    /**
     * Reads the same "realName" extra that the save button writes; it is null when the intent has
     * no such extra.
     */
    public static String getRealName(Intent intent) {
        return intent.getStringExtra("realName");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        setTitle("填写姓名");
        initView();
    }

    private void initView() {
        tv_real_name = (EditText) findViewById(R.id.tv_real_name);
        // A null or empty cached nickname leaves the field blank.
        tv_real_name.setText(TextUtils.isEmpty(UserCache.getUser().getNickname()) ? "" : UserCache.getUser().getNickname());
        tv_real_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting a character runs this watcher again. Each non-Chinese character is
                // removed in turn until what is left passes. Empty text
                // passes, so nothing is deleted from an empty field.
                boolean b = checkNameChese(s.toString());
                if (!b) {
                    // The toast shows once per pass, so pasting "ab张" runs two passes, shows two
                    // toasts and leaves "张".
                    ToastUtil.show("请输入中文");
                    for (int i = 0; i < s.length(); i++) {
                        if (!isChinese(s.charAt(i))) {
                            s.delete(i, i + 1);
                            break;
                        }
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(tv_real_name.getText())) {
            // Puts the cursor after the prefilled name.
            tv_real_name.setSelection(tv_real_name.getText().length());
        }

        Button btn_realname_save = (Button) findViewById(R.id.btn_realname_save);
        btn_realname_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tv_real_name.getText().toString();
                // Accepts 2 to 10 characters, all of them Chinese.
                if (!TextUtils.isEmpty(name)&&name.length()>1&&name.length()<11&&checkNameChese(name)){
                    Intent intent = new Intent();
                    // This key must match the one read in getRealName.
                    intent.putExtra("realName",name);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Any rejected name, whether empty, too short, too long or not all Chinese,
                    // keeps the screen open with the same hint.
                    ToastUtil.show("请输入2~10位中文姓名");
                }
            }
        });
    }

    /**
     * 验证用户名合法性 只能输入中文...
     *
     * @return
     */
    public boolean checkNameChese(String name) {
        // Starts true, so an empty string passes; the loop stops at the first character that
        // isCinese rejects.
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
     * Returns true only for characters in the CJK Unified Ideographs, CJK Compatibility Ideographs
     * and Extension A blocks. Latin letters, digits, spaces and the middle dot return false. A
     * character outside the Basic Multilingual Plane is stored as two surrogate chars, and each of
     * those also returns false.
     */
    public boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return true;
        }
        return false;
    }
}
