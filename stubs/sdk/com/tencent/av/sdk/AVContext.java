// Stand-in for the Tencent AV SDK context. No server or device: starting succeeds through its
// callback, and rooms are shared by the contexts of this process (see AVRoomMulti). Callbacks
// run on the main thread.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * createInstance ignores its Context, and start keeps only the identifier; sdkAppId, accountType
 * and userSig are never checked, whereas the Tencent AV SDK signs in with them and fails on a bad
 * signature. An empty identifier gives AV_ERR_FAILED.
 */
public class AVContext {
    /** Returned by enterRoom when the context is not started or is already in a room. */
    public static final int AV_ERR_FAILED = 1;
    /** Reported to onEnterRoomComplete when the room does not exist and may not be created. */
    public static final int AV_ERR_ROOM_NOT_EXIST = 1201;
    private static Handler handler;

    String selfId;
    AVRoomMulti.Delegate delegate;
    private boolean started;
    private boolean cameraOn;
    private AVRoomMulti room;
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl(this);

    private AVContext() {
    }

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    public void start(StartParam param, final AVCallback callback) {
        final boolean valid = param != null && param.identifier != null && !param.identifier.isEmpty();
        if (valid) {
            selfId = param.identifier;
            started = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(valid ? 0 : AV_ERR_FAILED, valid ? "" : "empty identifier");
                }
            }
        });
    }

    public void stop() {
        exitRoom();
        started = false;
    }

    /**
     * relationType and the rights fields of EnterRoomParam (authBits, authBuffer, avControlRole)
     * are ignored, so any member may enter and turn on the camera, unlike the Tencent AV SDK,
     * which grants rights from them.
     */
    public int enterRoom(int relationType, final AVRoomMulti.Delegate delegate, AVRoomMulti.EnterRoomParam param) {
        if (!started || room != null || delegate == null || param == null) {
            return AV_ERR_FAILED;
        }
        AVRoomMulti target;
        synchronized (AVRoomMulti.rooms) {
            target = AVRoomMulti.rooms.get(param.appRoomId);
            if (target == null && param.autoCreateRoom) {
                target = new AVRoomMulti(param.appRoomId);
                AVRoomMulti.rooms.put(param.appRoomId, target);
            }
            if (target != null) {
                target.members.add(this);
            }
        }
        final boolean entered = target != null;
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onEnterRoomComplete(entered ? 0 : AV_ERR_ROOM_NOT_EXIST);
            }
        });
        if (entered) {
            this.delegate = delegate;
            this.cameraOn = false;
            room = target;
            target.notifyMembers(this, 1, true);
            for (final AVContext member : target.members.toArray(new AVContext[0])) {
                if (member != this) {
                    final String[] ids = {member.selfId};
                    final boolean memberCamera = member.cameraOn;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onEndpointsUpdateInfo(1, ids);
                            if (memberCamera) {
                                delegate.onEndpointsUpdateInfo(3, ids);
                            }
                        }
                    });
                }
            }
        }
        return 0;
    }

    public int exitRoom() {
        final AVRoomMulti left = room;
        if (left == null) {
            return AV_ERR_FAILED;
        }
        room = null;
        synchronized (AVRoomMulti.rooms) {
            left.members.remove(this);
            if (left.members.isEmpty()) {
                AVRoomMulti.rooms.remove(left.roomId);
            }
        }
        final AVRoomMulti.Delegate own = delegate;
        post(new Runnable() {
            @Override
            public void run() {
                own.onExitRoomComplete(0);
            }
        });
        left.notifyMembers(this, 2, false);
        return 0;
    }

    public AVRoom getRoom() {
        return room;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    void cameraChanged(boolean on) {
        if (room != null && on != cameraOn) {
            cameraOn = on;
            room.notifyMembers(this, on ? 3 : 4, true);
        }
    }

    static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String identifier;
        public String userSig;
    }
}
