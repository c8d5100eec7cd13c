package com.valletia.mobile.google.zxing.client.android.camera.open;

/**
 * Gives the {@link OpenCameraInterface} that opens the device camera.
 */
public final class OpenCameraManager {

    public OpenCameraInterface build() {
        return new DefaultOpenCameraInterface();
    }
}
