// Stand-in for the Tencent IM SDK (TIM) one-to-one conversation. No server: a sent message is
// handed, on the main thread, to the listeners that the peer registered in this process.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final TIMManager manager = TIMManager.getInstance();
        final String sender = manager.getLoginUser();
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (sender == null) {
                    if (callback != null) {
                        callback.onError(6014, "not logged in");
                    }
                    return;
                }
                if (peer == null || peer.isEmpty()) {
                    if (callback != null) {
                        callback.onError(6011, "invalid peer");
                    }
                    return;
                }
                msg.sender = sender;
                if (callback != null) {
                    callback.onSuccess(msg);
                }
                manager.deliver(peer, msg);
            }
        });
    }
}
