/*
 * Static helpers that send praiseInvitation and cancelPraiseInvitation requests for an article id
 * and turn each response into a Boolean callback. Both first show the activity's loading dialog.
 * Each reports true from onProcessSuccess and false from onProcessFailure, after the base failure
 * handler runs, and dismisses the dialog in onFinish.
 */
package com.valletia.mobile.health;

import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.health.http.HttpHealthTopic;

public class TopicHelper {

    /**
     * articleId is passed through unchanged to HttpHealthTopic. The caller receives the outcome
     * only through resultCallback, and the class keeps no praise state of its own.
     */
    public static void cancelPraiseInvitation(final BaseActivity baseActivity,String articleId, final ResultCallback<Boolean> resultCallback){
        baseActivity.showLoadingDialog();
        HttpHealthTopic.cancelPraiseInvitation(articleId, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                resultCallback.onResult(true);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                // The base failure handler runs before false is reported to the caller.
                resultCallback.onResult(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened at the start of this call.
                baseActivity.dismissDialog();
            }
        });
    }

    /**
     * Mirror of cancelPraiseInvitation for the opposite request. The caller must track whether the
     * article is already praised to pick the right one.
     */
    public static void praiseInvitation(final BaseActivity baseActivity, String articleId, final ResultCallback<Boolean> resultCallback) {
        baseActivity.showLoadingDialog();
        HttpHealthTopic.praiseInvitation(articleId, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                resultCallback.onResult(true);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                resultCallback.onResult(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened at the start of this call.
                baseActivity.dismissDialog();
            }
        });
    }

}
