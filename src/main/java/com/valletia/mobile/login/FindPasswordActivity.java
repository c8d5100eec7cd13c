/*
 * Handles the first step of password recovery: the user enters a phone number, requests a
 * verification code, and submits the code to exchange it for a key. Text watchers gate the
 * buttons: sending needs 11 phone characters, and submitting also needs a 4-character code.
 * sendCode starts the request and a 60-second resend countdown through TimerUtil, whose onTick and
 * onFinish callbacks drive the send button. toNext validates again, calls
 * HttpLogin.getfindPasswordKey, and on success hands the key to SetPasswordActivity and closes
 * this screen.
 */
package com.valletia.mobile.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.TimerUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.ITimer;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.login.bean.FindPasswordKey;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.user.UserCache;

/**
 *  找回密码页面
 */
public class FindPasswordActivity extends BaseActivity
    implements View.OnClickListener, ITimer.ITimerCallBack {

  private EditText proving_phone;//手机号
  private EditText find_proving_code;//验证码
  private TextView proving_sendCode;//发送验证码按钮
  private TextView proving_submit;//提交按钮
  private ImageView activity_find_del;//清除手机号按钮
  /**
   * Phone submitted by toNext, kept as a field so the response callback can store it in UserCache.
   */
  private String phone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_find_password);

    // 设置toolbar
    AsToolbar find_password_asToolbar = (AsToolbar) findViewById(R.id.find_password_asToolbar);
    // 状态栏
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));

    LinearLayout toolbarLeftLin = find_password_asToolbar.getToolbarLeftLin();
    AsToolbarImage toolbarImage = new AsToolbarImage(this);

    toolbarImage.initializeViews(R.drawable.icon_back, new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    toolbarLeftLin.addView(toolbarImage);

    initView();
  }

  /**
   *  初始化调用
   */
  private void initView() {
    // 初始化控件
    proving_phone = (EditText) findViewById(R.id.proving_phone);
    find_proving_code = (EditText) findViewById(R.id.find_proving_code);
    proving_sendCode = (TextView) findViewById(R.id.proving_sendCode);
    proving_submit = (TextView) findViewById(R.id.proving_submit);
    activity_find_del = (ImageView) findViewById(R.id.activity_find_del);

    // 点击事件
    proving_sendCode.setOnClickListener(this);
    proving_submit.setOnClickListener(this);
    activity_find_del.setOnClickListener(this);

    // 初始阶段 发送验证码按钮和提交按钮不可点击
    proving_sendCode.setEnabled(false);
    proving_submit.setEnabled(false);

    // 调用监听
    initListener();
  }

  /**
   *
   * 监听
   *
   */
  private void initListener() {
    /**
     * 文本变化监听
     */
    proving_phone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked here, e.g. any 11 characters enable sending. The format check
        // happens in sendCode and toNext via CheckUtil.
        if (!TextUtils.isEmpty(s) && s.length() == 11) {
          activity_find_del.setVisibility(View.VISIBLE);
          proving_sendCode.setEnabled(true);
        } else {
          activity_find_del.setVisibility(View.GONE);
          proving_sendCode.setEnabled(false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    find_proving_code.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is re-evaluated only when the code field changes, so it needs both a 4-character
        // code and an 11-character phone at that moment. toNext checks the phone again before any
        // request.
        if (!TextUtils.isEmpty(find_proving_code.getText())
            && proving_phone.getText().length() == 11
            && !TextUtils.isEmpty(s)
            && s.length() == 4) {
          proving_submit.setEnabled(true);
        } else {
          proving_submit.setEnabled(false);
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
      case R.id.activity_find_del://清除手机号

        // Clearing fires the phone watcher, which hides this button and disables sending again.
        proving_phone.setText("");//清除手机号

        break;
      case R.id.proving_sendCode://发送验证码
        sendCode();
        break;
      case R.id.proving_submit://提交

        MobclickAgent.onEvent(getBaseContext(),"click_forgot_pwd_next");
        toNext();

        break;
    }
  }

  /**
   *  提交验证码
   */
  private void toNext() {
    phone = proving_phone.getText().toString();
    String code = find_proving_code.getText().toString();
    // On an invalid phone it shows a toast, focuses the field and puts the cursor at its end,
    // without sending anything.
    if (!CheckUtil.isPhoneNumber(phone)) {
      ToastUtil.show("手机号码不正确");
      proving_phone.requestFocus();
      proving_phone.setSelection(phone.length());
    } else if (TextUtils.isEmpty(code)) {
      ToastUtil.show("验证码不正确");
    } else {
      HttpLogin.getfindPasswordKey(code, phone, new RespCallback<FindPasswordKey>
          (FindPasswordKey.class) {

        @Override
        public void onProcessSuccess(FindPasswordKey result) {
          // A success response that is null or has success false does nothing here: no toast and
          // no navigation.
          if (result != null && result.getSuccess()) {
            // The phone is cached again here as well as in sendCode, so the cache holds the number
            // that was just verified.
            UserCache.setPhone(phone);
            String key = result.getKey();//key

            startActivity(SetPasswordActivity.deliverKey(FindPasswordActivity.this, key));
            finish();
          }
        }

        @Override
        public void onProcessFailure(FindPasswordKey result) {
          super.onProcessFailure(result);
          showToast(result);
        }
      });
    }

  }

  /**
   *  发送验证码
   */
  private void sendCode() {
    final String phone = proving_phone.getText().toString();
    if (!CheckUtil.isPhoneNumber(phone)) {
      ToastUtil.show("手机号码不正确");
      proving_phone.requestFocus();
      proving_phone.setSelection(phone.length());
    } else {
      // Cached before the request is sent, so it is stored even if sending fails.
      UserCache.setPhone(phone);
      // The loading dialog is dismissed in the callback's onFinish, which belongs to the network
      // callback and not to the countdown's onFinish below.
      showLoadingDialog();
      HttpLogin.sendCode(phone, "loginPassword", new RespCallback<BaseResp>(
          BaseResp.class) {

        @Override
        public void onProcessSuccess(BaseResp result) {
          // The countdown starts only after a successful response; on failure the button stays
          // enabled.
          startTime(phone);
        }

        @Override
        public void onProcessFailure(BaseResp result) {
          super.onProcessFailure(result);
          showToast(result);
        }

        @Override
        public void onFinish() {
          super.onFinish();
          dismissDialog();
        }
      });
    }

  }

  /**
   *  倒计时
   *
   * @param phone
   */
  private void startTime(String phone) {
    // Runs 60 000 ms with a tick every 1 000 ms, i.e. about 60 onTick calls before onFinish
    // re-enables the button. phone is passed through to TimerUtil.
    TimerUtil.startTimer(60 * 1000, 1000, phone, this);
  }

  @Override
  protected void initToolbar() {
    // Hides the base toolbar; this page uses the AsToolbar from its own layout, set up in
    // onCreate.
    hideToolBar();
  }

  /**
   *  计时中调用函数
   */
  @Override
  public void onTick(long millisUntilFinished) {
    // 计时中不可点击
    proving_sendCode.setText((millisUntilFinished / 1000) + "秒后可重发");
    // The text above uses integer division, e.g. 59 400 ms left shows 59. Disabling on every tick
    // keeps the button off even if the phone watcher re-enabled it.
    proving_sendCode.setEnabled(false);
  }

  /**
   *  计时完成后调用函数
   */
  @Override
  public void onFinish() {
    // 计时完成后可以再次发送验证码
    proving_sendCode.setText("重发验证码");
    proving_sendCode.setEnabled(true);
  }

}
