/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMCallBack: the result of a chat operation
 * (log in, log out, send). The stand-in calls it on the main thread.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
