/*
 * Builds and sends the app's health-circle and health-news requests. Each static method creates a
 * fresh RequestParam, fills it with the current user's access token from UserCache plus its own
 * fields, and passes it to the inherited post along with one of the endpoint URLs below and the
 * caller's callback. The URLs are built once, when the class loads, by appending a path to the
 * inherited HOST. No state is kept between calls, so the methods can be called in any order. Each
 * method's callback is typed to the response bean for its endpoint.
 */
package com.valletia.mobile.health.http;

import android.util.Log;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.common.bean.UploadBean;
import com.valletia.mobile.health.bean.ArticleResp;
import com.valletia.mobile.health.bean.RespBanner;
import com.valletia.mobile.health.bean.RespHealthInformation;
import com.valletia.mobile.health.bean.RespHealthTopic;
import com.valletia.mobile.user.UserCache;

import java.util.List;

public class HttpHealthTopic extends VolleyClient {
    // 健康圈数据
    private static String getTopicList = HOST + "app/member/article/list.do";

    // 健康圈点赞
    public static String URL_PRAISE_INVITATION = HOST + "app/member/article/add_praise.do";

    // 健康圈取消点赞
    public static String URL_CANCEL_PRAISE = HOST + "app/member/article/delete_praise.do";

    // 健康圈详情
    public static String URL_INVITATION_DETAIL = HOST + "app/member/article/view.do";

    // 评论健康圈
    public static String URL_COMMENT_INVITATION = HOST + "app/member/article/add_review.do";

    // 发布邀请信息
    public static String URL_PUBLISH_INVITATION = HOST + "app/member/article/save.do";

    // 健康资讯点赞
    private static String addPraise = HOST + "app/new/add_praise.do";

    // 健康资讯取消点赞
    private static String cancelPraise = HOST + "app/new/cancel_praise.do";

    // 广告数据
    private static String banner = HOST + "app/common/get_banner.do";

    // 健康资讯数据
    private static String healthInfo = HOST + "app/new/list.do";

    /**
     * 获取广告数据
     *
     * @param callback
     */
    public static void getBanner(RespCallback<RespBanner> callback) {
        // Every call gets a new parameter map, so no two requests share parameters.
        RequestParam params = new RequestParam();
        // The token is read from the cached user at call time, so a request made after the cached
        // user changes carries the new token.
        params.put("access_token", UserCache.getUser().getAccessToken());
        post(banner, params, callback);
    }

    /**
     * 获取健康圈列表
     *
     * @param pageNumber
     * @param callback
     */
    public static void getTopicList(String pageNumber, RespCallback<RespHealthTopic> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        // The page number is passed through as the caller's string, unchecked.
        params.put("pageNumber", pageNumber);
        post(getTopicList, params, callback);
    }

    /**
     * 健康圈点赞
     *
     * @param articleId
     */
    public static void praiseInvitation(String articleId, RespCallback<BaseResp> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("articleId", articleId);
        post(URL_PRAISE_INVITATION, params, callback);
    }

    /**
     * 健康圈取消点赞
     *
     * @param articleId
     */
    public static void cancelPraiseInvitation(String articleId, RespCallback<BaseResp> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("articleId", articleId);
        post(URL_CANCEL_PRAISE, params, callback);
    }

    /**
     * 健康圈详情
     *
     * @param articleId
     */
    public static void getInvitationDetail(String articleId, String pageNumber, RespCallback<ArticleResp> callback) {
        // Unlike the other article calls, the detail request also carries a page number next to
        // the articleId.
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("articleId", articleId);
        params.put("pageNumber", pageNumber);
        post(URL_INVITATION_DETAIL, params, callback);
    }

    /**
     * 邀请评论
     *
     * @param articleId
     */
    public static void commentInvitation(String articleId, String content, RespCallback<BaseResp> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("articleId", articleId);
        params.put("content", content);
        post(URL_COMMENT_INVITATION, params, callback);
    }

    /**
     * 发布健康圈
     *
     *  @param uploadBeans
     * @param callback
     */
    public static void publishInvitation(List<UploadBean> uploadBeans,String content, RespCallback<BaseResp> callback) {
        RequestParam params = new RequestParam();
        // A null list publishes text only; an empty list does the same because the loop body never
        // runs.
        if (uploadBeans != null) {
            for (int i = 0; i < uploadBeans.size(); i++) {
                // Keys are numbered from 1 in list order: three uploads give thumbnail1/source1
                // through thumbnail3/source3, so list position decides which image comes first.
                params.put("thumbnail" + (i + 1), uploadBeans.get(i).getThumbnail());
                params.put("source" + (i + 1), uploadBeans.get(i).getSource());
                // Only the key name is logged, not the image values.
                Log.d("+++++++++++thumbnail", "thumbnail" + (i + 1));
            }
        }
        // The token, title and content are added after the image keys; since the keys differ, the
        // order does not change the request.
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("title", "");
        params.put("content", content);
        post(URL_PUBLISH_INVITATION, params, callback);
    }

    /**
     * 添加健康资讯点赞
     *
     * @param newId
     * @param callback
     */
    public static void addPraise(String newId, RespCallback<BaseResp> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        // The health-news endpoints key on newId rather than articleId.
        params.put("newId", newId);
        post(addPraise, params, callback);
    }

    /**
     * 取消健康资讯点赞
     *
     * @param newId
     * @param callback
     */
    public static void cancelPraise(String newId, RespCallback<BaseResp> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("newId", newId);
        post(cancelPraise, params, callback);
    }

    /**
     * 获取健康资讯列表
     *
     * @param pageNumber
     * @param homeNews
     * @param callback
     */
    public static void healthInfo(String pageNumber, String homeNews, RespCallback<RespHealthInformation> callback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        // homeNews is sent exactly as the caller gives it, next to the page number.
        params.put("homeNews", homeNews);
        params.put("pageNumber", pageNumber);
        post(healthInfo, params, callback);
    }
}
