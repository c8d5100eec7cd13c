// Stand-in for the Tencent AV SDK completion callback (result 0 = success).
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errorInfo);
}
