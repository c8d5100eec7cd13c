/*
 * Listener for VideoChatRoom: its room delegate reports own and other entry, leave and camera
 * events, and quiteAVRoom calls onQuiteRoom.
 */
package com.valletia.mobile.video.manager;

public interface VideoChatRoomCallback {

    public void onEnterRoom();

    public void onOtherMemberEnterRoom();

    public void onLeaveRoom();

    public void onOtherMemberLeaveRoom();

    public void onQuiteRoom();

    public void onOpenCamera();

    public void onOtherMemberOpenCamera();

    public void onCloseCamera();

    public void onOtherMemberCloseCamera();
}
