// Stand-in for the Tencent AV SDK room member. Nothing is streamed: a view request completes at
// once with result 0.
package com.tencent.av.sdk;

public class AVEndpoint {
    private final String id;

    AVEndpoint(String id) {
        this.id = id;
    }

    public static void requestViewList(final String[] identifiers, final AVView[] views, final int count,
                                       final RequestViewListCompleteCallback callback) {
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.OnComplete(identifiers, views, count, 0);
                }
            }
        });
    }

    public static class RequestViewListCompleteCallback {
        protected void OnComplete(String[] identifierList, AVView[] viewList, int count, int result) {
        }
    }
}
