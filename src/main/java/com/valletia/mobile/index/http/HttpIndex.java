/*
 * Static request builders for the home screen, search, home orders and member messages. Each
 * method fills a fresh RequestParam with string fields and hands it, with its endpoint and
 * callback, to the inherited post, which delivers a response parsed as the callback's type. Most
 * methods read the access token straight from UserCache.getUser(), so they expect a logged-in
 * user. searsh is the one method that checks for a cached user before adding the token.
 */
package com.valletia.mobile.index.http;

import android.text.TextUtils;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.consultation.bean.RespOrder;
import com.valletia.mobile.index.bean.RespHome;
import com.valletia.mobile.index.bean.RespMessage;
import com.valletia.mobile.index.bean.RespSearsh;
import com.valletia.mobile.user.UserCache;
import com.valletia.push.bean.MessageAlertList;

public class HttpIndex extends VolleyClient {
    /**
     * Endpoint URLs are built once, when the class loads, by appending a path to the inherited
     * HOST.
     */
    private static String getMessage = HOST + "app/member/message/list.do";
    private static String home = HOST + "app/common/home.do";
    private static String searsh = HOST + "app/doctor/search.do";
    private static String indexOrder = HOST+"app/member/order/list_home.do";
    private static String messageAlertList = HOST+"app/member/message/message_alert_list.do";
    private static String readMessage = HOST+"app/member/message/read_message.do";
    private static String deleteMessage = HOST+"app/member/message/delete.do";
    public static void getMessage(int pageNumber, RespCallback<RespMessage> resCallback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        // The page number goes out as a decimal string, and the page size comes from the inherited
        // DEFAULT_LIST_SIZE. The flag is fixed at "0", and messageAlertList sends the same value.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", String.valueOf(DEFAULT_LIST_SIZE));
        params.put("flag", "0");
        post(getMessage, params, resCallback);
    }

    public static void home(RespCallback<RespHome> resCallback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        post(home, params, resCallback);
    }

    public static void searsh(int pageNumber, String flag, String keyword, String searchItem, RespCallback<RespSearsh> respCallback) {
        RequestParam param = new RequestParam();
        param.put("pageNumber",  ""+pageNumber);
        param.put("flag", flag);
        param.put("keyword", keyword);
        param.put("pageSize", String.valueOf(DEFAULT_LIST_SIZE));
        // A null or empty searchItem falls back to "2", so the server always receives this key.
        param.put("searchItem", searchItem == null || TextUtils.isEmpty(searchItem) ? "2" :searchItem);
        // The token is added only when a user is cached, so a search can also be sent without a
        // login.
        if (UserCache.getUser() != null){
            param.put("access_token", UserCache.getUser().getAccessToken());
        }
        post(searsh, param, respCallback);
    }

    public static void getIndexOrder(String direction, String pageNumber, RespCallback<RespOrder> resCallback){
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        // direction and pageNumber are forwarded unchanged as strings. No page size is sent here,
        // unlike getMessage and searsh.
        params.put("direction",direction);
        params.put("pageNumber",pageNumber);
        post(indexOrder,params,resCallback);
    }

    public static void messageAlertList(RespCallback<MessageAlertList> resCallback){
        RequestParam params = new RequestParam();
        params.put("access_token",UserCache.getUser().getAccessToken());
        params.put("flag","0");
        post(messageAlertList,params,resCallback);
    }
    //消息更新为已读
    public static void readMessage(String messageId,RespCallback<BaseResp> respCallback){
        // Marks one message as read, sending its id under the key "messageId".
        RequestParam param  = new RequestParam();
        param.put("access_token",UserCache.getUser().getAccessToken());
        param.put("messageId",messageId);
        post(readMessage,param,respCallback);
    }

    public static  void  deleteMessage(String messageId,RespCallback<BaseResp> respCallback){
        RequestParam param  = new RequestParam();
        param.put("access_token",UserCache.getUser().getAccessToken());
        // The same message id goes out under the key "id" here, not "messageId" as in readMessage.
        param.put("id",messageId);
        post(deleteMessage,param,respCallback);
    }

}
