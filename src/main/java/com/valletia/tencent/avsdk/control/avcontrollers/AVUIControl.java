package com.valletia.tencent.avsdk.control.avcontrollers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valletia.tencent.avsdk.control.utils.Constants;

/**
 * Video layer of the call screen. The video stand-in delivers no frames, so nothing is drawn:
 * it keeps the requested view state and, once the layer is ready, sends the surface-created
 * broadcast on which VideoChatRoom opens the camera and microphone.
 */
public class AVUIControl {
    private String selfId;
    private boolean mirror;
    private int rotation;
    private boolean localHasVideo;
    private String remoteId;
    private boolean remoteHasVideo;

    public AVUIControl(Context context, View view) {
        context.sendBroadcast(new Intent(Constants.ACTION_SURFACE_CREATED).setPackage(context.getPackageName()));
    }

    public void setSelfId(String id) {
        selfId = id;
    }

    public void setLocalHasVideo(boolean isLocalHasVideo, boolean forceToBigView, String id) {
        localHasVideo = isLocalHasVideo;
    }

    public void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo,
                                  boolean forceToBigView, boolean isPlaceHolder) {
        remoteId = identifier;
        remoteHasVideo = isRemoteHasVideo;
    }

    public void setMirror(boolean isMirror, String id) {
        mirror = isMirror;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void onDestroy() {
        localHasVideo = false;
        remoteHasVideo = false;
    }
}
