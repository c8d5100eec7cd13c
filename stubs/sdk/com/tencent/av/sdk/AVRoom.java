// Stand-in for the Tencent AV SDK room base class.
package com.tencent.av.sdk;

public class AVRoom {
    final int roomId;

    AVRoom(int roomId) {
        this.roomId = roomId;
    }
}
