/*
 * A name-editing dialog: onCreateView builds a title, a single-line input capped at 12 characters,
 * a divider and three buttons, and setUiBeforShow styles them, preloads the cached nickname and
 * wires the first click listener to close and the second to save. Saving shows the running
 * activity's loading dialog, checks the text, and posts it under "realName" through
 * HttpLogin.register. On success the new name is written into UserCache and the optional
 * ResultCallback is told. Every save path ends by dismissing the loading dialog, either directly
 * or in the request's onFinish.
 */
package com.valletia.mobile.my.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valletia.client.R;
import com.valletia.common.appconfig.MApplication;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.dialog.listener.OnBtnClickL;
import com.valletia.common.dialog.widget.internal.BaseAlertDialog;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.utils.ViewUtil;
import com.valletia.common.widget.LineView;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

/**
 * 修改昵称dailog
 */
public class UpdateNameDailog extends BaseAlertDialog<UpdateNameDailog> {

    /**
     * Created in onCreateView and read in setUiBeforShow and the save listener, so the view must
     * be built before the dialog is shown.
     */
    private EditText mEditText;
    /**
     * Holds the text captured at save time; the success callback writes this field into the cache,
     * not the request value.
     */
    private String nickName;

    public UpdateNameDailog(Context context) {
        super(context);
        // These constructor values override the base dialog's defaults; the eight-digit colour
        // strings carry an alpha byte.
        titleTextColor = Color.parseColor("#000000");
        titleTextSize_SP = 20;
        contentTextColor = Color.parseColor("#8a000000");
        contentTextSize_SP = 16;
        leftBtnTextColor = Color.parseColor("#383838");
        rightBtnTextColor = Color.parseColor("#468ED0");
        middleBtnTextColor = Color.parseColor("#00796B");
    }
/**
 * Optional; when null a successful save only shows a toast.
 */
private ResultCallback resultCallback;

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView() {
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_title.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(0));
        tv_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll_container.addView(tv_title);

        mEditText = new EditText(getContext());
        mEditText.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(12));
        mEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mEditText.setTextSize(14);
        mEditText.setHintTextColor(ResourceUtil.getColor(R.color.color_black_999));
        mEditText.setHint("请输入姓名");
        mEditText.setMaxLines(1);
        // A 12-character cap, together with the 2-character minimum checked on save, means only
        // names of 2 to 12 characters are sent.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        mEditText.setFilters(filters);
        ll_container.addView(mEditText);
        LineView lineView = new LineView(getContext());
        lineView.setViewHeightPx(2);
        lineView.setPadding(dp2px(20), 0, dp2px(20), dp2px(12));
        ll_container.addView(lineView);

        // The buttons are added left, middle, right and pushed to the right edge of the row.
        ll_btns.setGravity(Gravity.RIGHT);
        ll_btns.addView(tv_btn_left);
        ll_btns.addView(tv_btn_middle);
        ll_btns.addView(tv_btn_right);
        tv_btn_left.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        tv_btn_right.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));

        tv_btn_middle.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        ll_btns.setPadding(dp2px(20), dp2px(0), dp2px(10), dp2px(10));
        ll_container.addView(ll_btns);
        return ll_container;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        // cornerRadius_DP is in dp, while the drawables take pixels.
        float cornerRadius = dp2px(cornerRadius_DP);//这里把DP值先转成PX值
        ll_container.setBackgroundDrawable(
                ViewUtil.cornerDrawable(bgColor, cornerRadius));
        tv_btn_left.setBackgroundDrawable(
                ViewUtil.btnSelector(cornerRadius, bgColor, btnPressColor, -2));
        tv_btn_right.setBackgroundDrawable(
                ViewUtil.btnSelector(cornerRadius, bgColor, btnPressColor, -2));
        tv_btn_middle.setBackgroundDrawable(
                ViewUtil.btnSelector(cornerRadius, bgColor, btnPressColor, -2));
        tv_title.setText("姓名");
        mEditText.setBackgroundResource(R.color.white);
        // The field is prefilled only when a cached nickname exists, with the cursor at its end,
        // e.g. "Wang" gives selection 4.
        if (!TextUtils.isEmpty(UserCache.getUser().getNickname())) {
            mEditText.setText(UserCache.getUser().getNickname());
            mEditText.setSelection(UserCache.getUser().getNickname().length());
        }

        setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The loading dialog is shown before any check, so each branch below must dismiss
                // it: the too-short and unchanged branches do it here, the request path in
                // onFinish.
                MApplication.getRunningActivity().showLoadingDialog();
                nickName = mEditText.getText().toString();
                // TextUtils.equals treats two nulls as equal; an unchanged name sends no request.
                if (!TextUtils.equals(UserCache.getUser().getNickname(), nickName)) {
                    // A one-character name such as "A" is rejected with a toast and nothing is
                    // sent.
                    if (nickName.length() < 2) {
                        ToastUtil.show("名字长度不能小于2个字符");
                        MApplication.getRunningActivity().dismissDialog();

                    } else {
                        updateUser("realName", nickName);
                    }
                } else {
                    MApplication.getRunningActivity().dismissDialog();
                }
                // The dialog closes on every save click, including after the too-short toast.
                dismiss();
            }
        });
    }

    /**
     * Sends only the single key/value pair; no access token is added here.
     */
    private void updateUser(final String key, String value) {
        LogUtil.e("lhmLog", "更新字段:" + key + "\t更新值:" + value);
        RequestParam requestParam = new RequestParam();
        requestParam.put(key, value);
        HttpLogin.register(requestParam, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                User mUser = UserCache.getUser();
                // Only the nickname is updated in the cached User, which is then stored back so
                // later reads see the new name.
                mUser.setNickname(nickName);
                UserCache.setUser(mUser);
                ToastUtil.show("修改成功");
                if (resultCallback!=null){
                    resultCallback.onResult();
                }
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                ToastUtil.show("更新信息失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the loading dialog opened by the save click.
                MApplication.getRunningActivity().dismissDialog();
            }
        });
    }
}
