// Stand-in for the Tencent IM SDK (TIM) callback with a value; written from the app's callers.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
