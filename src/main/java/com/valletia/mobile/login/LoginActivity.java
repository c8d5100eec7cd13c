/*
 * Runs a phone-number login screen with two modes, an SMS verification code or a password,
 * switched by the two tabs through selectorTypr, which stores the mode in LOGINTYPE and shows the
 * matching inputs. Text watchers on all three fields call reloadSubmitState, so the submit button
 * is enabled only while the current mode's inputs have the required lengths. Sending a code goes
 * through HttpCommon.sendCode and, on success, starts a 60-second timer whose onTick and onFinish
 * callbacks lock and relabel the resend button. Submitting checks the phone format again and
 * passes either the code or an MD5 hash of phone plus password to UserManager.login. A static
 * instanceLogin field exposes the live instance and is cleared in onDestroy only if it still
 * points to this one.
 */
package com.valletia.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.android.volley.VolleyError;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.MD5Utils;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.TimerUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.ITimer;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.common.HttpCommon;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.mobile.user.UserManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ITimer.ITimerCallBack {
    /**
     * Static handle to the most recently created login screen. It is set in onCreate and cleared
     * in onDestroy only while it still refers to the instance being destroyed, so destroying an
     * older instance does not null out a newer one.
     */
    public static LoginActivity instanceLogin;

    private AsToolbar loginAsToolBar;
    private TextView login_verify;// 验证方式
    private TextView login_password;// 密码方式

    private EditText edit_phone_num, edit_code, edit_password;

    private LinearLayout ll_login_verify;
    private TextView login_sendCode;
    private TextView login_submit;
    private TextView login_protocol;
    private TextView forget_pws;

    private RelativeLayout rl_experience;

    /**
     * Read from the ISFIRST intent extra, with false as the default. When true, the first-launch
     * panel is shown, the toolbar is hidden, and leaving the app takes a double back press.
     */
    private boolean isFirst;

    private LinearLayout ll_first;
    public static final String ISFIRST = "isFirst";

    /**
     * Mode codes stored in LOGINTYPE, which starts as VERIFY.
     */
    private final int VERIFY = 1;
    private final int PASSWORD = 2;

    private int LOGINTYPE = VERIFY;

    /**
     * Time in milliseconds of the last back press in first-launch mode. Because it starts at 0,
     * the first press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.color_content));

        instanceLogin = this;

        CityManager.init();

        // 展示页
        isFirst = getIntent().getBooleanExtra(ISFIRST, false);
        // Must run after isFirst is read, because initListener branches on it.
        initView();
    }

    private void initView() {
        loginAsToolBar = (AsToolbar) findViewById(R.id.login_bar);
        loginAsToolBar.setBackgroundResource(R.color.transparent);
        AsToolbarImage asBack = new AsToolbarImage(getContext());
        // The close icon finishes only this screen.
        asBack.initializeViews(R.drawable.login_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginAsToolBar.getToolbarLeftLin().addView(asBack);

        login_verify = (TextView) findViewById(R.id.login_verify);
        login_password = (TextView) findViewById(R.id.login_password);
        edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_password = (EditText) findViewById(R.id.edit_password);
        ll_login_verify = (LinearLayout) findViewById(R.id.ll_login_verify);
        login_sendCode = (TextView) findViewById(R.id.login_sendCode);
        login_submit = (TextView) findViewById(R.id.login_submit);
        login_protocol = (TextView) findViewById(R.id.login_protocol);
        forget_pws = (TextView) findViewById(R.id.forget_pws);
        rl_experience = (RelativeLayout) findViewById(R.id.rl_experience);
        ll_first = (LinearLayout) findViewById(R.id.ll_first);

        initListener();
    }

    private void initListener() {

        // This only hides the toolbar and shows the first-launch panel. When isFirst is false,
        // both keep the visibility set in the layout.
        if (isFirst) {
            ll_first.setVisibility(View.VISIBLE);
            loginAsToolBar.setVisibility(View.GONE);
        }

        // The hint is rendered from HTML so the agreement title can be coloured. A tap anywhere on
        // the text opens AgreementActivity.
        login_protocol.setText(Html.fromHtml(
                        "未注册有医靠账号的手机号，提交确认后将自动注册，且代表您已阅读并同意<font color='#ff6600'>《用户服务协议》</font>"
        ));

        login_verify.setOnClickListener(this);
        login_password.setOnClickListener(this);
        login_sendCode.setOnClickListener(this);
        login_submit.setOnClickListener(this);
        login_protocol.setOnClickListener(this);
        rl_experience.setOnClickListener(this);
        forget_pws.setOnClickListener(this);

        // Applies the default verify mode before the watchers are attached, so the initial submit
        // state comes from the current field contents.
        selectorTypr(VERIFY);

        // Every edit to any field re-evaluates the submit button. The watchers do not depend on
        // the mode, because reloadSubmitState reads LOGINTYPE itself.
        edit_phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                reloadSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        edit_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                reloadSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                reloadSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_verify:
                selectorTypr(VERIFY);
                break;
            case R.id.login_password:
                selectorTypr(PASSWORD);
                break;
            case R.id.login_sendCode:
                sendCode();
                break;
            case R.id.login_submit:
                toLogin();
                break;
            case R.id.login_protocol:
                // With CLEAR_TOP, if AgreementActivity is already in the task, the activities
                // above it are cleared instead of a second copy being stacked.
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LoginActivity.this.startActivity(intent);
                break;
            case R.id.forget_pws:
                MobclickAgent.onEvent(getBaseContext(), "click_forgot_pwd");
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            // Stores firstExperience=false in preferences, opens MainActivity and finishes the
            // login screen, so back does not return here.
            case R.id.rl_experience:
                PreferenceUtil.saveData(this, "firstExperience", false);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Enables submit only when the phone has exactly 11 characters and either the code has exactly
     * 4 (verify mode) or the password has at least 6 (password mode). Example: an 11-digit phone
     * with code "123" stays disabled, and typing a fourth digit enables it. Only lengths are
     * checked here; the phone format is checked in toLogin.
     */
    private void reloadSubmitState() {
        if (LOGINTYPE == VERIFY && edit_phone_num.getText().toString().length() == 11 &&
                edit_code.getText().toString().length() == 4) {
            login_submit.setEnabled(true);
        } else if (LOGINTYPE == PASSWORD && edit_phone_num.getText().toString().length() == 11 &&
                edit_password.getText().toString().length() > 5) {
            login_submit.setEnabled(true);
        } else {
            login_submit.setEnabled(false);
        }
    }

    /**
     * Validates again at submit time: the phone format via CheckUtil first, then a non-empty code,
     * or a password of at least 6 characters. If the phone fails, focus returns to the phone field
     * with the cursor at its end.
     */
    private void toLogin() {
        String phone = edit_phone_num.getText().toString();
        String code = edit_code.getText().toString();
        String password = edit_password.getText().toString();

        if (!CheckUtil.isPhoneNumber(phone)) {
            ToastUtil.show("手机号码错误");
            edit_phone_num.requestFocus();
            edit_phone_num.setSelection(phone.length());
            return;
        }

        if (LOGINTYPE == VERIFY) {// 验证码登录
            MobclickAgent.onEvent(getBaseContext(), "click_sms_login");
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show("验证码错误");
                return;
            }
            // Verification login sends the code and an empty password.
            UserManager.login(getContext(), phone, code, "");
        } else if (LOGINTYPE == PASSWORD) {// 密码登录
            MobclickAgent.onEvent(getBaseContext(), "click_pwd_login");
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                ToastUtil.show("密码错误");
                return;
            }
            // Password login sends an empty code and the MD5 of the phone concatenated with the
            // password. The same password therefore hashes differently for each number: phone P
            // with password "abc123" hashes the string P+"abc123".
            UserManager.login(getContext(), phone, "", MD5Utils.Md5(phone + password));
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Declared final because the callback captures it to key the countdown timer.
        final String phone = edit_phone_num.getText().toString();

        if (!CheckUtil.isPhoneNumber(phone)) {
            ToastUtil.show("手机号码错误");
            edit_phone_num.requestFocus();
            edit_phone_num.setSelection(phone.length());
            return;
        }

        // The loading dialog shown here is dismissed in the callback's onFinish.
        this.showLoadingDialog();
        HttpCommon.sendCode(phone, "0", new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                // The countdown starts only on success, so after a failed send the resend button
                // stays usable.
                startTime(phone);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                // A null result means no usable response body, so a generic network message is
                // shown instead of the server's message.
                if (result != null) {
                    showToast(result);
                } else {
                    ToastUtil.show("网络连接失败，请重试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ToastUtil.show("网络连接失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoginActivity.this.dismissDialog();
            }
        });
    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    @Override
    protected void onDestroy() {
        if (instanceLogin == this) {
            instanceLogin = null;
        }
        super.onDestroy();
    }

    /**
     * 登录方式
     *
     * @param type 1验证码登陆 2 密码登陆
     */
    private void selectorTypr(int type) {
        // The mode must be stored first, because reloadSubmitState at the end reads it.
        LOGINTYPE = type;
        String phone = edit_phone_num.getText().toString();
        String code = edit_code.getText().toString();
        String password = edit_password.getText().toString();
        // Verify mode shows the protocol hint and the code row and hides the password field and
        // the forgot-password link; password mode does the reverse.
        if (VERIFY == type) {
            login_verify.setSelected(true);
            login_password.setSelected(false);
            login_protocol.setVisibility(View.VISIBLE);
            forget_pws.setVisibility(View.GONE);
            ll_login_verify.setVisibility(View.VISIBLE);
            edit_password.setVisibility(View.GONE);
            // These checks use minimum lengths, but reloadSubmitState runs afterwards with an
            // exact 4-character code rule and its result replaces this one. For example, a
            // 5-character code enables submit here and is then disabled again.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
                    || phone.length() < 11
                    || code.length() < 4) {
                login_submit.setEnabled(false);
            } else {
                login_submit.setEnabled(true);
            }
        } else if (PASSWORD == type) {
            login_verify.setSelected(false);
            login_password.setSelected(true);
            login_protocol.setVisibility(View.GONE);
            forget_pws.setVisibility(View.VISIBLE);
            ll_login_verify.setVisibility(View.GONE);
            edit_password.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
                    || phone.length() < 11
                    || password.length() < 6) {
                login_submit.setEnabled(false);
            } else {
                login_submit.setEnabled(true);
            }
        }
        // Its result is the final submit state for the new mode.
        reloadSubmitState();
    }

    private void startTime(String phone) {
        // Counts down 60000 ms in 1000 ms ticks, keyed by the phone, with this activity receiving
        // onTick and onFinish.
        TimerUtil.startTimer(60000L, 1000L, phone, this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms remaining shows 59. The button is disabled on
        // every tick, so it stays locked for the whole countdown.
        login_sendCode.setText((millisUntilFinished / 1000) + "秒后可重发");
        login_sendCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the button is relabelled for resending and enabled again.
        login_sendCode.setText("重发验证码");
        login_sendCode.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In first-launch mode, back never leaves the login screen on a single press. Example: a
        // press at t=0 shows the toast and sets exitTime; a press at t=1500 closes all activities
        // through AppManager; a press at t=2500 would instead show the toast again and reset the
        // window.
        if (isFirst) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.show("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().finishAllActivity();
                }
                // The back key is consumed in both branches, so super never handles it in
                // first-launch mode.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch not consumed by a child view hides the soft keyboard when some view has focus.
        // The hide result is returned in that case, and super is called only when nothing is
        // focused.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
