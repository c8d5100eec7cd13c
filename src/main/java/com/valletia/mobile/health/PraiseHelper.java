/*
 * Wraps the like and unlike requests for an article as static calls that report a plain Boolean to
 * the caller. Each call shows the activity's loading dialog and sends the HttpHealthTopic request.
 * onProcessSuccess maps to true and onProcessFailure to false, and the dialog is dismissed in
 * onFinish.
 */
package com.valletia.mobile.health;

import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.health.http.HttpHealthTopic;

public class PraiseHelper {

    /**
     * newId is the article id as a string. resultCallback fires from the response callbacks, so
     * callers must update state inside it, not after this method returns.
     */
    public static void addPraise(final BaseActivity activity, String newId, final ResultCallback<Boolean> resultCallback) {
        activity.showLoadingDialog();
        HttpHealthTopic.addPraise(newId, new RespCallback<BaseResp>(BaseResp.class) {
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
                activity.dismissDialog();
            }
        });
    }

    /**
     * Same flow as addPraise but sends the cancel request; callers choose between the two from
     * their own like flag.
     */
    public static void cancelPraise(final BaseActivity activity,String newId, final ResultCallback<Boolean> resultCallback) {
        activity.showLoadingDialog();
        HttpHealthTopic.cancelPraise(newId, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                resultCallback.onResult(true);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                resultCallback.onResult(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened at the start of this call.
                activity.dismissDialog();
            }
        });
    }
}
