// Stand-in for the Tencent AV SDK multi-member room. No server: the rooms live in this process,
// keyed by appRoomId, and the members (AVContexts) are told of each other's entry, exit and
// camera changes through their Delegates.
package com.tencent.av.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVRoomMulti extends AVRoom {
    static final Map<Integer, AVRoomMulti> rooms = new HashMap<Integer, AVRoomMulti>();
    final List<AVContext> members = new ArrayList<AVContext>();

    AVRoomMulti(int roomId) {
        super(roomId);
    }

    public AVEndpoint getEndpointById(String identifier) {
        synchronized (rooms) {
            for (AVContext member : members) {
                if (member.selfId != null && member.selfId.equals(identifier)) {
                    return new AVEndpoint(identifier);
                }
            }
        }
        return null;
    }

    /** Tells every member of the room, itself included when asked, that member changed. */
    void notifyMembers(final AVContext member, final int eventId, boolean includeSelf) {
        List<AVContext> targets;
        synchronized (rooms) {
            targets = new ArrayList<AVContext>(members);
        }
        for (final AVContext target : targets) {
            if (target != member || includeSelf) {
                final Delegate delegate = target.delegate;
                AVContext.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onEndpointsUpdateInfo(eventId, new String[]{member.selfId});
                    }
                });
            }
        }
    }

    public abstract static class Delegate {
        public abstract void onEnterRoomComplete(int result);

        public abstract void onExitRoomComplete(int result);

        /** eventId: 1 entered, 2 left, 3 camera on, 4 camera off. */
        public abstract void onEndpointsUpdateInfo(int eventId, String[] identifiers);

        public void OnPrivilegeDiffNotify(int privilege) {
        }

        public void OnSemiAutoRecvCameraVideo(String[] identifiers) {
        }
    }

    public static class EnterRoomParam {
        public int appRoomId;
        public long authBits;
        public byte[] authBuffer;
        public String avControlRole;
        public boolean autoCreateRoom;
        public int audioCategory;
        public int videoRecvMode;
    }
}
