package com.valletia.tencent.avsdk.control.avcontrollers;

import android.content.Context;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.valletia.common.utils.LogUtil;
import com.valletia.tencent.avsdk.control.utils.Constants;

/**
 * Life cycle of the AV context: the account set by setAVConfig, then start and stop.
 */
public class AVContextControl {
    private static final String TAG = "ValletiaVideo:" + AVContextControl.class.getSimpleName();
    private final Context mContext;
    private AVContext mAVContext;
    private AVContext.StartParam mConfig;

    public AVContextControl(Context context) {
        mContext = context;
    }

    public void setAVConfig(int sdkAppId, String accountType, String identifier, String userSig) {
        mConfig = new AVContext.StartParam();
        mConfig.sdkAppId = sdkAppId;
        mConfig.accountType = accountType;
        mConfig.identifier = identifier;
        mConfig.userSig = userSig;
    }

    /**
     * Starts a new context for the configured account, stopping the previous one. The start
     * completes in the callback; a failed start drops the context again.
     */
    public int startContext() {
        if (mConfig == null) {
            return Constants.DEMO_ERROR_NULL_POINTER;
        }
        stopContext();
        final AVContext context = AVContext.createInstance(mContext);
        mAVContext = context;
        context.start(mConfig, new AVCallback() {
            @Override
            public void onComplete(int result, String errorInfo) {
                LogUtil.i(TAG, "Start context result: " + result + " " + errorInfo);
                if (result != 0 && mAVContext == context) {
                    mAVContext = null;
                }
            }
        });
        return 0;
    }

    public void stopContext() {
        if (mAVContext != null) {
            mAVContext.stop();
            mAVContext = null;
        }
    }

    public AVContext getAVContext() {
        return mAVContext;
    }

    public String getSelfIdentifier() {
        return mConfig == null ? null : mConfig.identifier;
    }
}
