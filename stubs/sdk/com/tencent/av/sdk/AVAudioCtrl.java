// Stand-in for the Tencent AV SDK audio control. There is no audio device: it only keeps the
// requested states.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private boolean micOn;
    private boolean serviceOn;

    AVAudioCtrl() {
    }

    public boolean enableMic(boolean enable) {
        micOn = enable;
        return true;
    }

    public void startTRAEService() {
        serviceOn = true;
    }

    public void stopTRAEService() {
        serviceOn = false;
    }
}
