/*
 * Static request helpers for the login, registration and password flows. Each helper fills a
 * RequestParam with form fields and posts it to an endpoint built from the inherited HOST, handing
 * the caller's typed callback to post. Several helpers read the current User from UserCache for
 * access_token or profile fields, so a user must already be cached before they are called. The
 * class keeps no state other than the URL strings, which are built once when the class loads.
 */
package com.valletia.mobile.login.http;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.mobile.common.ConfigCache;
import com.valletia.mobile.login.bean.FindPasswordKey;
import com.valletia.mobile.login.bean.RespLogin;
import com.valletia.mobile.login.bean.SetRealNameBean;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

public class HttpLogin extends VolleyClient
{
    private static String sendCode = HOST + "app/common/send_code.do";
    private static String login = HOST + "app/login/verif_code.do";
    private static String register = HOST + "app/member/update_profile.do";
    //找回密码获取key
    private static String get_key=HOST +"app/login/get_key.do";
    //协议页面
    private static String agreementUrl=HOST +"notice/content/5.html";
    //通过手机号码重置密码
    private static String forgetPassword=HOST +"app/login/forgetPassword.do";
    //app注册设置密码
    private static String setPassword=HOST+"app/member/setPassword.do";

    public static void sendCode(String mobile, String type,
                                RespCallback<BaseResp> resCallback)
    {
        RequestParam params = new RequestParam();
        params.put("type", type);
        params.put("phone", mobile);
        post(sendCode, params, resCallback);
    }
    /**
     *  用户协议
     */
    public static String getAgreementUrl(){
        // Builds its path on each call rather than reading one of the URL fields above.
        return HOST + "htm/page_user-agreement.html";
    }

    public static void login(String mobile, String tvVerifyCode,String pass,
                             RespCallback<RespLogin> resCallback)
    {
        RequestParam params = new RequestParam();
        // The cached user is only dereferenced when tvVerifyCode is null, to fall back to its
        // stored verification code.
        User user = UserCache.getUser();

        // 登录
        params.put("platform", "android");
        params.put("username", mobile);
        // registerId and cid carry the same value.
        params.put("registerId", ConfigCache.getCid());
        params.put("verifCode", tvVerifyCode == null ? user.getVerifCode()
                : tvVerifyCode);
        params.put("name", DeviceUtil.GetDeviceName()); // 设备名
        // Always sent as an empty string.
        params.put("systemName", "");
        params.put("cid", ConfigCache.getCid());
        // 密码
        params.put("password", pass);
        post(login, params, resCallback);
    }

    /**
     * Sends the cached user's profile fields to update_profile.do; the city id comes from a second
     * UserCache lookup.
     */
    public static void register(RespCallback<BaseResp> resCallback)
    {
        RequestParam params = new RequestParam();
        User user = UserCache.getUser();
        // 注册
        params.put("access_token", user.getAccessToken());
        params.put("realName", user.getNickname());
        params.put("age", user.getAge());
        params.put("sex", user.getSex());
        params.put("areaThreeLevelId", UserCache.getUser().getLastCityId());
        params.put("username", user.getUsername());
        post(register, params, resCallback);
    }

    /**
     * Adds its fields to the caller's params object; realName falls back to the cached nickname
     * only when the caller has not set it.
     */
    public static void register(RequestParam params, RespCallback<BaseResp> resCallback)
    {
        User user = UserCache.getUser();
        params.put("platform", "android");
        params.put("access_token", user.getAccessToken());
        if (!params.has("realName"))
            params.put("realName", user.getNickname());
        post(register, params, resCallback);
    }

    /**
     * Posts to the same update_profile.do endpoint as register, but parses the reply as
     * SetRealNameBean.
     */
    public static void setRealName(String realName, RespCallback<SetRealNameBean> resCallback)
    {
        User user = UserCache.getUser();
        RequestParam params = new RequestParam();
        params.put("platform", "android");
        params.put("access_token", user.getAccessToken());
        params.put("realName", realName);
        post(register, params, resCallback);
    }

    /**
     * Posts a verification code and username to get_key.do and parses the reply as
     * FindPasswordKey.
     */
    public static void getfindPasswordKey(String verifCode,String username,
                                        RespCallback<FindPasswordKey> respCallback)
    {
        RequestParam param = new RequestParam();
        param.put("verifCode", verifCode);
        param.put("username", username);
        post(get_key, param, respCallback);
    }

    /**
     * Posts to forgetPassword.do, not setPassword.do, and identifies the account by phone and key
     * rather than by access_token. SetPasswordActivity passes two MD5 digests here.
     */
    public static void setPassword(String password, String password2,String phone,String key,
                                        RespCallback<BaseResp> respCallback)
    {
        RequestParam param = new RequestParam();
        param.put("password", password);
        param.put("password2", password2);
        param.put("flag", "1");
        param.put("phone", phone);
        param.put("key", key);
        post(forgetPassword, param, respCallback);
    }

    /**
     * Posts to setPassword.do with the cached access_token and an invite code, with flag fixed at
     * "1".
     */
    public static void registerPassword(String password, String password2,String inviteCode,
                                       RespCallback<BaseResp> respCallback)
    {
        RequestParam param = new RequestParam();
        param.put("password", password);
        param.put("password2", password2);
        param.put("flag", "1");
        param.put("inviteCode", inviteCode);
        param.put("access_token", UserCache.getUser().getAccessToken());
        post(setPassword, param, respCallback);
    }
}
