// Stand-in for the Tencent AV SDK video control. There is no camera: opening, closing and
// switching succeed through their callbacks and are reported to the room's members; no frame is
// captured or drawn.
package com.tencent.av.sdk;

/**
 * The camera number is never checked, and every enable or switch request reports result 0, whereas
 * the Tencent AV SDK can report a failure when a camera cannot be opened.
 */
public class AVVideoCtrl {
    private final AVContext owner;
    private CameraPreviewChangeCallback previewCallback;

    AVVideoCtrl(AVContext owner) {
        this.owner = owner;
    }

    public int enableCamera(final int camera, final boolean enable, final EnableCameraCompleteCallback callback) {
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (enable && previewCallback != null) {
                    previewCallback.onCameraPreviewChangeCallback(camera);
                }
                if (callback != null) {
                    callback.onComplete(enable, 0);
                }
            }
        });
        owner.cameraChanged(enable);
        return 0;
    }

    public int switchCamera(final int camera, final SwitchCameraCompleteCallback callback) {
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (previewCallback != null) {
                    previewCallback.onCameraPreviewChangeCallback(camera);
                }
                if (callback != null) {
                    callback.onComplete(camera, 0);
                }
            }
        });
        return 0;
    }

    public void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        previewCallback = callback;
    }

    public static class CameraPreviewChangeCallback {
        public void onCameraPreviewChangeCallback(int cameraId) {
        }
    }

    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }
}
