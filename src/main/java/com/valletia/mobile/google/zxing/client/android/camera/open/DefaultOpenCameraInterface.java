package com.valletia.mobile.google.zxing.client.android.camera.open;

import android.hardware.Camera;

/**
 * An implementation of {@link OpenCameraInterface} which simply defers to {@link Camera#open()}.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {
    @Override
    public Camera open() {
        // Camera.open() opens the first back-facing camera and returns null if the device has
        // none.
        return Camera.open();
    }
}
