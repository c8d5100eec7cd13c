/*
 * Wraps the two server calls that follow or unfollow a doctor, identified by a serial string, and
 * turns each response into a Boolean passed to the caller's ResultCallback. Following shows the
 * server message as a toast on both outcomes. Unfollowing shows no toast and instead passes the
 * failure text through onResultString. Both failure paths run the base RespCallback failure
 * handling before they notify the caller.
 */
package com.valletia.mobile.shared;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;

public class DoctorAttentionHelper {

    /**
     * 取关某个医生
     */
    public static void cancelAttentionDoctor(String doctorSn,final ResultCallback<Boolean> isAttention){
        HttpVideoConsultation.PostcancelAttentionDoctor(doctorSn, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                // Success ignores the response body and only reports true.
                isAttention.onResult(true);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                // False is delivered before the message, so a caller that reacts to the Boolean
                // alone does not wait for the text. A null response still yields false but sends
                // no message.
                isAttention.onResult(false);
                if (result != null)
                    isAttention.onResultString(result.getMsg());
            }
        });
    }

    public static void attentionDoctor(String doctorSn, final ResultCallback<Boolean> resultCallback){
        HttpVideoConsultation.PostattentionDoctor(doctorSn, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                // The success toast reads result.getMsg() directly, while the failure branch below
                // checks result for null first.
                ToastUtil.show(result.getMsg());
                resultCallback.onResult(true);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                if (result != null)
                    ToastUtil.show(result.getMsg());
                // False is reported whether or not a response object came back.
                resultCallback.onResult(false);
            }


        });
    }
}
