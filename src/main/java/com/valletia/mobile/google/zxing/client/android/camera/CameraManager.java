package com.valletia.mobile.google.zxing.client.android.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.valletia.mobile.google.zxing.client.android.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * Opens the camera, shows its preview on a surface and hands the preview frames to a callback.
 * The preview is shown in portrait (rotated by 90 degrees).
 */
public final class CameraManager {
    private Camera camera;
    private boolean previewing;
    private Camera.PreviewCallback previewCallback;
    private int viewWidth;
    private int viewHeight;

    /**
     * Opens the camera (if not open yet) and shows its preview on the holder's surface.
     *
     * @throws IOException when there is no camera or it cannot be opened
     */
    public synchronized void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        viewWidth = width;
        viewHeight = height;
        if (camera == null) {
            try {
                camera = new OpenCameraManager().build().open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                throw new IOException("camera not available");
            }
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Size of the preview frames, as the camera delivers them (landscape), or null when closed.
     */
    public synchronized Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return size == null ? null : new Point(size.width, size.height);
    }

    /**
     * The square in the middle of the view where the code should be placed, in view coordinates.
     */
    public synchronized Rect getFramingRect() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        int side = Math.min(viewWidth, viewHeight) * 5 / 8;
        int left = (viewWidth - side) / 2;
        int top = (viewHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
