/*
 * Settings screen for the video test, the password change, cache clearing and logout, with the app
 * version shown. Rows that need an account are hidden when the login flag is off. Logout starts
 * two steps one after the other without waiting: imLogout signs out of the live-streaming IM, and
 * logout keeps a few cached values, wipes the user and calls the server. The server reply leads to
 * hxLogout, which signs out of chat and, on success, closes every activity and starts MainActivity
 * with the "action_logout" action.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.easeui.HxHelper;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.my.cleancache.DataCleanManager;
import com.valletia.mobile.my.http.HttpMyInfo;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.videochat.VideoTestActivity;
import com.valletia.tencent.avsdk.control.avcontrollers.QavsdkControl;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView videoTestText;
    private TextView exitText;
    private TextView updatePasswordText;
    private LinearLayout fragment_delete_cache;
    private TextView fragment_delete_cache_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        initView();
        initListener();
    }

    private void initView() {
        videoTestText = (TextView) findViewById(R.id.video_test_text);
        updatePasswordText = (TextView) findViewById(R.id.update_password_text);
        exitText = (TextView) findViewById(R.id.exit_text);
        LinearLayout exitLinearLayout = (LinearLayout) findViewById(R.id.exit_linearLayout);
        TextView appVersionName = (TextView) findViewById(R.id.appVersionName);
        // When logged out, the exit and password rows are hidden; the version line is shown either
        // way.
        if (!UserCache.getLoginFlag()){
            exitText.setVisibility(View.GONE);
            updatePasswordText.setVisibility(View.GONE);
            exitLinearLayout.setVisibility(View.GONE);
        }
        appVersionName.setText(DeviceUtil.getVersionName());
        fragment_delete_cache = (LinearLayout)findViewById(R.id.fragment_delete_cache);
        fragment_delete_cache_num = (TextView)findViewById(R.id.fragment_delete_cache_num);
    }

    private void initListener(){
        exitText.setOnClickListener(this);
        updatePasswordText.setOnClickListener(this);
        videoTestText.setOnClickListener(this);
        fragment_delete_cache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_test_text:
                // Records an analytics event before each tracked action.
                MobclickAgent.onEvent(getContext(),"click_option_testvideo");
                startActivity(new Intent(this, VideoTestActivity.class));
                break;
            case R.id.update_password_text:
                MobclickAgent.onEvent(getContext(),"click_change_pwd");
                startActivity(new Intent(this,AlterPasswordActivity.class));
                break;
            case R.id.fragment_delete_cache:
                alert("清除缓存", "请问是否清除缓存?","确定","取消", new IDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // The positive button clears the application data through DataCleanManager
                        // and then confirms with a toast.
                        DataCleanManager.cleanApplicationData(getBaseContext());
                        ToastUtil.show("缓存已清除");
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                break;
            case R.id.exit_text:
                MobclickAgent.onEvent(getContext(),"click_exit");
                // The labels are passed in reverse, "取消" as positive and "确定" as negative, so the
                // confirm button fires onNegativeClick, which is where logout runs.
                alert("退出提示", "请问是否确定退出?", "取消","确定", new IDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {
                        // The loading dialog is closed only in hxLogout's success or error
                        // callbacks.
                        showLoadingDialog();
                        imLogout();
                        logout();

                    }
                });
                break;
        }
    }

    private void logout() {
        // These values are read before deleteUser because the delete clears them. They are written
        // back afterwards, with null or empty values stored as "", so the last city and both icons
        // outlive the logout.
        String lastCityName = UserCache.getUser().getLastCityName();
        String lastCityId = UserCache.getUser().getLastCityId();
        String appLogo = UserCache.getAppLogo();
        String doctorIcon = UserCache.getDoctorIcon();
        UserCache.deleteUser();
        UserCache.setAppLogo(TextUtils.isEmpty(appLogo) ? "" : appLogo);
        UserCache.setDoctorIcon(TextUtils.isEmpty(doctorIcon) ? "" : doctorIcon);
        UserCache.getUser().setLastCityName(TextUtils.isEmpty(lastCityName) ? "" : lastCityName);
        UserCache.getUser().setlastCityId(TextUtils.isEmpty(lastCityId) ? "" : lastCityId);
        UserCache.setLoginFlag(false);
        // The cached user is already deleted, so chat logout and the return to MainActivity follow
        // a refusal or a network error as well as the server's success.
        HttpMyInfo.logout(new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                // In the success callback, hxLogout runs only when the reply is non-null and its
                // success flag is true; otherwise this callback does nothing more.
                if (result != null && result.getSuccess()) {
                    hxLogout();
                }
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                hxLogout();
            }
        });
    }

    private void hxLogout(){
        // On success every activity is finished first. MainActivity is then started in a new task
        // with the logout action, and the loading dialog is dismissed.
        HxHelper.getInstance().logout(true,new EMCallBack() {
            @Override
            public void onSuccess() {
                AppManager manager = AppManager.getInstance();
                if(manager != null){
                    manager.finishAllActivity();
                }
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setAction("action_logout");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dismissDialog();
            }

            @Override
            public void onError(int i, String s) {
                // A chat logout error only closes the dialog; the screen stays open with the
                // cached user already wiped.
                dismissDialog();
            }

            @Override
            public void onProgress(int i, String s) {}
        });
    }


    //腾迅推流登出
    public void imLogout() {
        // Success stops the audio/video context through stopAVSDK; a failure is only logged, so
        // that context is left running.
        TIMManager.getInstance().logout(new TIMCallBack() {

            public void onError(int code, String msg) {
                LogUtil.e(TAG, "IMLogout fail ：" + code + " msg " + msg);
            }

            public void onSuccess() {
                LogUtil.i(TAG, "IMLogout succ !");
                stopAVSDK();
            }

        });

    }

    public void stopAVSDK(){
        QavsdkControl.getInstance().stopContext();
    }

}
