/*
 * Static helpers for common server calls: each fills a RequestParam and posts it with the
 * inherited post to an endpoint built from HOST, passing the typed result to the caller's
 * callback.
 */
package com.valletia.mobile.common;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.common.bean.RespAppVersion;
import com.valletia.mobile.login.bean.RespLogin;

public class HttpCommon extends VolleyClient
{
    private static String sendCode = HOST + "app/common/send_code.do";
    //版本检查
    private static String checkVersion = HOST + "app/common/check_version.do";
    //上传推送 client id
    private static String setCid = HOST + "app/member/set_cid.do";
    private static String willVideo = HOST + "app/member/order/will_video.do";
    //保存视频状态
    private static String saveVideoState = HOST + "app/member/order/save_video_state.do";

    /**
     * Sends the code type and the phone number as separate fields.
     */
    public static void sendCode(String mobile, String type, RespCallback<BaseResp> resCallback)
    {
        RequestParam params = new RequestParam();
        params.put("type", type);
        params.put("phone", mobile);
        post(sendCode, params, resCallback);
    }

    public static void check_version(RespCallback<RespAppVersion> resCallback)
    {
        post(checkVersion, new RequestParam(), resCallback);
    }

    public static void setCid(RespCallback<BaseResp> resCallback)
    {
        RequestParam params = new RequestParam();
        // Reads the stored push id at call time, so it should follow ConfigCache.setCid to send
        // the current id.
        params.put("cid", ConfigCache.getCid());
        post(setCid, params, resCallback);
    }

    public static void willVideo(RespCallback<RespLogin> resCallback)
    {
        post(willVideo, new RequestParam(), resCallback);
    }

    /**
     * resCallback 可为 null
     */
    public static void saveVideoState(String orderSn, String state, String desc, RespCallback<BaseResp> resCallback)
    {
        RequestParam params = new RequestParam();
        params.put("orderSn", orderSn);
        params.put("state", state);
        params.put("desc", desc);
        post(saveVideoState, params, resCallback);
    }
}
