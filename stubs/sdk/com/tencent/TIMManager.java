// Stand-in for the Tencent IM SDK (TIM) manager. No server: login only records the identifier,
// and messages travel between the users logged in within this process. A listener belongs to
// the user logged in when it was added, and receives the messages sent to that user.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private final List<String> owners = new ArrayList<String>();
    private String loginUser;
    private Handler handler;

    public static TIMManager getInstance() {
        return instance;
    }

    public synchronized void login(String identifier, String userSig, final TIMCallBack callback) {
        final boolean valid = identifier != null && !identifier.isEmpty();
        if (valid) {
            loginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onSuccess();
                } else {
                    callback.onError(6017, "empty identifier");
                }
            }
        });
    }

    public synchronized void logout(final TIMCallBack callback) {
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The listener receives the messages sent to the user logged in now. */
    public synchronized void addMessageListener(TIMMessageListener listener) {
        removeMessageListener(listener);
        listeners.add(listener);
        owners.add(loginUser);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listeners.remove(i);
            owners.remove(i);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void deliver(String peer, TIMMessage msg) {
        List<TIMMessageListener> targets = new ArrayList<TIMMessageListener>();
        synchronized (this) {
            for (int i = 0; i < listeners.size(); i++) {
                if (peer.equals(owners.get(i))) {
                    targets.add(listeners.get(i));
                }
            }
        }
        for (TIMMessageListener listener : targets) {
            listener.onNewMessages(Collections.singletonList(msg));
        }
    }

    synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
