/*
 * Keeps the app's login state and cached user in step with the server, all through static methods
 * over UserCache. isLogin reads the stored flag, which loginIntercept uses to send guests to the
 * login screen and refreshUserProfile uses to skip the profile request. login posts the
 * credentials, resets the cache while keeping two icon values, and merges address data through
 * buildAddress. It then routes either to a registration screen or to the main screen. Only the
 * login branch sets the login flag; the registration branch leaves the flag as it already was.
 */
package com.valletia.mobile.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import com.android.volley.VolleyError;

import com.umeng.analytics.MobclickAgent;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.easeui.HxManager;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.login.LoginSaveNickNameActivity;
import com.valletia.mobile.login.PasswordLoginActivity;
import com.valletia.mobile.login.RegisterSetPasswordActivity;
import com.valletia.mobile.login.bean.RespLogin;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.my.bean.RespProfile;
import com.valletia.mobile.my.bean.UserProfile;
import com.valletia.mobile.my.http.HttpMyInfo;

/**
 * Description:用户管理类
 */
public class UserManager {
    /**
     * 是否登录
     */
    public static boolean isLogin() {
        // The flag is read from UserCache alone; neither the cached user object nor any token is
        // checked.
        return UserCache.getLoginFlag();
    }

    /**
     * 登录拦截
     */
    public static boolean loginIntercept(Activity activity) {
        // Starting the login screen does not wait for it, so the second isLogin call normally
        // still returns false, and the caller should stop its action on false.
        if (!isLogin()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return isLogin();
    }

    /**
     * 刷新用户信息
     */
    public static void refreshUserProfile() {
        // Passing null means the refreshed user is only written to the cache and no one is
        // notified.
        refreshUserProfile(null);
    }

    /**
     * 刷新用户信息
     */
    public static void refreshUserProfile(final ResultCallback<User> resultCallback) {
        // When logged out no request is sent and resultCallback is never called, so callers cannot
        // rely on getting a reply.
        if (isLogin()) {
            HttpMyInfo.getProfile(new RespCallback<RespProfile>(RespProfile.class) {
                @Override
                public void onProcessSuccess(RespProfile result) {
                    User user = UserCache.getUser();
                    UserProfile userProfile = result.getAppMemberProfile();
                    // Each field is copied only when the server sent a non-empty string, so blank
                    // profile values never erase what the cache already holds; note that the
                    // profile's realName is stored as the cached nickname.
                    if (!TextUtils.isEmpty(userProfile.getAge()))
                        user.setAge(userProfile.getAge());
                    if (!TextUtils.isEmpty(userProfile.getSex()))
                        user.setSex(userProfile.getSex());
                    if (!TextUtils.isEmpty(userProfile.getUsername()))
                        user.setUsername(userProfile.getUsername());
                    if (!TextUtils.isEmpty(userProfile.getHeadPortrait()))
                        user.setHeadPortrait(userProfile.getHeadPortrait());
                    if (!TextUtils.isEmpty(userProfile.getRealName()))
                        user.setNickname(userProfile.getRealName());
                    if (!TextUtils.isEmpty(userProfile.getAreaName()))
                        user.setLastCityName(userProfile.getAreaName());
                    // The city id prefers the third-level area id and falls back to the second
                    // level; for example three-level 100105 with two-level 1001 gives lastCityId
                    // 100105, and with the three-level id empty it becomes 1001.
                    if (!TextUtils.isEmpty(userProfile.getAreaThreeLevelId()))
                        user.setlastCityId(userProfile.getAreaThreeLevelId() + "");
                    else if (!TextUtils.isEmpty(userProfile.getAreaTwoLevelId()))
                        user.setlastCityId(userProfile.getAreaTwoLevelId() + "");
                    if (!TextUtils.isEmpty(userProfile.getAreaOneLevelId()))
                        user.setAreaOneLevelId(userProfile.getAreaOneLevelId());
                    if (!TextUtils.isEmpty(userProfile.getAreaTwoLevelId()))
                        user.setAreaTwoLevelId(userProfile.getAreaTwoLevelId());
                    // Saving before the callback means the callback's UserCache.getUser() already
                    // returns the merged values.
                    UserCache.setUser(user);
                    if (null != resultCallback)
                        resultCallback.onResult(UserCache.getUser());
                }

                @Override
                public void onProcessFailure(RespProfile result) {
                    super.onProcessFailure(result);
                    // A process failure reports null to the callback; only this path and the
                    // success path invoke the callback from here.
                    ToastUtil.show("获取用户信息失败");
                    if (null != resultCallback)
                        resultCallback.onResult(null);
                }
            });
        }
    }

    /**
     * 用户登录
     */
    public static void login(final BaseActivity baseActivity, final String phone, final String code, final String password) {
        baseActivity.showLoadingDialog();
        HttpLogin.login(phone, code, password, new RespCallback<RespLogin>(RespLogin.class) {
            @Override
            public void onProcessSuccess(RespLogin result) {
                //保留appLogo和doctorIcon
                String appLogo = UserCache.getAppLogo();
                String doctorIcon = UserCache.getDoctorIcon();
                // deleteUser clears the cache, and the two icon values read just before are
                // written back right after so they survive a change of account; missing values are
                // stored as empty strings.
                UserCache.deleteUser();
                UserCache.setAppLogo(!TextUtils.isEmpty(appLogo) ? appLogo : "");
                UserCache.setDoctorIcon(!TextUtils.isEmpty(doctorIcon) ? doctorIcon : "");
                //获取用户信息
                User user = result.getAppMember();
                //设置地址信息
                user = buildAddress(user);
                UserCache.setPhone(phone);
                baseActivity.dismissDialog();
                // isRegister marks a new-account response: the verification code is kept on the
                // user, and the next screen depends on whether a password already exists.
                if (user.isRegister()) {//注册流程
                    user.setVerifCode(code);
                    UserCache.setUser(user);
                    //判断是否需要设置密码
                    if (UserCache.getUser().isHasPassword()) {
                        baseActivity.startActivity(new Intent(baseActivity, LoginSaveNickNameActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {//跳转到set password
                        baseActivity.startActivity(new Intent(baseActivity, RegisterSetPasswordActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }


                } else {//登录流程
                    // The flag is set before the user is stored, and MainActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP before the calling screen is finished.
                    UserCache.setLoginFlag(true);
                    UserCache.setUser(user);
                    baseActivity.startActivity(new Intent(baseActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    baseActivity.finish();
                }
                // Both login screens expose a static instance; whichever is still alive is
                // finished in both branches so it does not stay on the back stack.
                if (LoginActivity.instanceLogin != null) {
                    LoginActivity.instanceLogin.finish();
                }
                if (PasswordLoginActivity.instancePasswordLogin != null) {
                    PasswordLoginActivity.instancePasswordLogin.finish();
                }
                ActivityCompat.finishAfterTransition(baseActivity);
                //登录环信账号
                HxManager.getInstance().forceLogin();

                // The log line and the analytics sign-in both use the username from the raw
                // response, and they run after navigation has already started.
                Log.d("友盟统计应用自身的账号==", result.getAppMember().getUsername());
                //登录统计，把账号告诉统计后台
                MobclickAgent.onProfileSignIn(result.getAppMember().getUsername());
            }

            @Override
            public void onProcessFailure(RespLogin result) {
                super.onProcessFailure(result);
                // The loading dialog is dismissed here, guarded against a null activity.
                showToast(result);
                if (baseActivity != null)
                    baseActivity.dismissDialog();
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A transport error only shows a retry toast in this override.
                ToastUtil.show("网络异常，请重试");
            }
        });
    }


    /**
     * 设置地址信息
     */
    private static User buildAddress(User user) {
        // The cached name and id are first copied onto the new user as defaults, with empty
        // strings in place of missing values.
        String lastCityName = UserCache.getUser().getLastCityName();
        String lastCityId = UserCache.getUser().getLastCityId();
        user.setLastCityName(!TextUtils.isEmpty(lastCityName) ? lastCityName : "");
        user.setlastCityId(!TextUtils.isEmpty(lastCityId) ? lastCityId : "");

        // Each level that has both a name and an id appends its name to the running name and
        // replaces the id, so the id ends at the finest level present; for example an empty cache
        // with province P/1, city C/2 and no area gives name PC and id 2.
        if (!TextUtils.isEmpty(user.getProvinceName()) && !TextUtils.isEmpty(user.getProvinceId())) {
            lastCityName = lastCityName + user.getProvinceName();
            lastCityId = user.getProvinceId();
        }
        if (!TextUtils.isEmpty(user.getCityName()) && !TextUtils.isEmpty(user.getCityId())) {
            lastCityName = lastCityName + user.getCityName();
            lastCityId = user.getCityId();
        }
        if (!TextUtils.isEmpty(user.getAreaName()) && !TextUtils.isEmpty(user.getAreaId())) {
            lastCityName = lastCityName + user.getAreaName();
            lastCityId = user.getAreaId();
        }
        // A name and id replace the defaults above only when both are non-empty; otherwise the
        // user keeps the cached values set at the start.
        if (!TextUtils.isEmpty(lastCityName) && !TextUtils.isEmpty(lastCityId)) {
            user.setLastCityName(lastCityName);
            user.setlastCityId(lastCityId);
        }
        return user;
    }
}
