/*
 * Static request helpers for the profile and settings screens: each builds a RequestParam form,
 * posts it to a fixed endpoint under the inherited HOST and passes the parsed response to the
 * caller's typed callback. Most calls read the access token from UserCache.getUser(), so a cached
 * user must exist before they run. updateUserInfo instead takes the token from the User it is
 * given, and logout sends only the username.
 */
package com.valletia.mobile.my.http;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.my.bean.RespAbout;
import com.valletia.mobile.my.bean.RespFocusDoctorList;
import com.valletia.mobile.my.bean.RespProfile;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

/**
 *  个人中心与设置
 */
public class HttpMyInfo extends VolleyClient{

    /**
     * Each URL is built once, at class load, by appending a path to HOST; `register` holds the
     * profile-update endpoint, not a sign-up one.
     */
    private static String getProfile=HOST+"app/member/profile.do";
    private static String register=HOST+"app/member/update_profile.do";
    private static String about=HOST+"app/common/basic.do";
    private static String getFocusDoc=HOST+"app/member/favorite/list.do";
    private static String modifyPassword=HOST+"app/member/modifyPassword.do";
    private static String logout=HOST+"app/login/logout.do";
//   个人基本信息请求
    public static void getProfile(RespCallback<RespProfile> callback){
        RequestParam params=new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        post(getProfile, params, callback);

    }

    //完善个人基本信息请求
    public static void updateUserInfo(User user, RespCallback<BaseResp> resCallback){
        RequestParam params=new RequestParam();
        params.put("access_token", user.getAccessToken());
        // The nickname is sent under the server's realName key.
        params.put("realName", user.getNickname());
        params.put("age", user.getAge());
        params.put("sex", user.getSex());
        params.put("username", user.getUsername());
        // The user's last city id is sent as the second-level area id.
        params.put("areaTwoLevelId",user.getLastCityId());
        post(register, params, resCallback);
    }

    /**
     * 关于
     */
    public static void about(RespCallback<RespAbout> resCallback){
        RequestParam params=new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        post(about, params, resCallback);
    }

    /**关注的医生
     */
    public static void getFocusDoc(int pageNumber,RespCallback<RespFocusDoctorList> callback){
        RequestParam params=new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        // The page number goes out as its decimal string, e.g. 2 becomes "2".
        params.put("pageNumber", String.valueOf(pageNumber));

        post(getFocusDoc, params, callback);
    }
    /**
     * 修改密码
     */
    public static void alterPassword(String oldPassword, String password, String password2, RespCallback<BaseResp> respCallback){
        RequestParam param=new RequestParam();
        param.put("access_token", UserCache.getUser().getAccessToken());
        param.put("oldPassword", oldPassword);
        param.put("password", password);
        param.put("password2", password2);
        // The flag is the constant "1" on every password change; both new-password fields are
        // passed through unchecked.
        param.put("flag", "1");
        post(modifyPassword, param, respCallback);
    }

    public static void logout(RespCallback<BaseResp> respCallback){
        RequestParam param=new RequestParam();
        // Logout identifies the user by username alone; no access token is sent.
        param.put("username", UserCache.getUser().getUsername());
        post(logout, param, respCallback);
    }
}
