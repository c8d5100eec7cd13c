package com.valletia.mobile.google.zxing.client.android.camera.open;

import android.hardware.Camera;

/**
 * An interface to the {@link Camera#open()} method.
 */
public interface OpenCameraInterface {

    /**
     * Implementations return an opened Camera that the caller then holds until it releases it.
     */
    Camera open();

}
