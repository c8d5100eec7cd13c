// Stand-in for the Tencent IM SDK (TIM) callback without a value; written from the app's callers.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
