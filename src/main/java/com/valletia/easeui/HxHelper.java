/*
 * Holds application-wide chat setup and session teardown in a lazily created singleton. init
 * stores the application context, creates the settings model and starts the chat SDK with
 * auto-login, and it has to run before other EMClient calls. logout clears HxManager's cached
 * profiles and then signs out of the SDK. loginout also wipes the cached app user, keeping a few
 * display values, and then opens the login screen.
 */
package com.valletia.easeui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.valletia.common.utils.ToolsUtil;
import com.valletia.easeui.domain.RobotUser;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类：应用启动时初始化一次，负责聊天账号的登录状态、退出与被迫下线
 */
public class HxHelper {

    private static HxHelper instance;
    private Context appContext;
    private HxModel model;
    private final Map<String, RobotUser> robotList = new HashMap<>();

    private HxHelper() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HxHelper getInstance() {
        if (instance == null) {
            instance = new HxHelper();
        }
        return instance;
    }

    /**
     * ClientApplication.onCreate 调用一次：初始化聊天服务（自动登录上次的聊天账号）
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        model = new HxModel(appContext);
        EMOptions options = new EMOptions();
        options.setAutoLogin(true);
        EMClient.getInstance().init(appContext, options);
    }

    public Context getAppContext() {
        // Falls back to ToolsUtil's context when init has not run yet.
        return appContext != null ? appContext : ToolsUtil.getApplicationContext();
    }

    public HxModel getModel() {
        // Created lazily when getModel is used before init.
        if (model == null) {
            model = new HxModel(getAppContext());
        }
        return model;
    }

    public Map<String, RobotUser> getRobotList() {
        // Returns the live map, not a copy, so every caller shares and modifies the same instance.
        return robotList;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出聊天账号，结果交给 callback
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // The profile cache is cleared first, so the old account's names and avatars do not carry
        // over to the next login.
        HxManager.getInstance().reset();
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 登录失效（-1011）时被迫下线：清除本地用户（保留城市、应用和医生图标），退出聊天账号，进入登录页
     */
    public void loginout() {
        // The values to keep are read before deleteUser wipes them and are then written back, with
        // empty strings in place of null or empty values.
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
        // The SDK logout result is ignored, and navigation to the login page does not wait for it.
        logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        Context context = getAppContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TOP reuses
        // an existing LoginActivity in the task and finishes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
