/*
 * Turns a SurfaceView into a QR scanner. When the surface gets its size, the camera is opened
 * through CameraManager and the preview starts with this view as the frame callback. A frame is
 * passed to a DecodeTask only when no decode is in flight, so frames that arrive meanwhile are
 * dropped. The task decodes the whole frame off the main thread, and onPostExecute clears the busy
 * flag and reports the result. Destroying the surface closes the camera.
 */
package com.valletia.mobile.google.zxing.client.android.qrcodereaderview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.valletia.mobile.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;

/**
 * Camera preview that decodes QR codes from the preview frames and reports each result to its
 * {@link OnQRCodeReadListener}: the text with the code's points in view coordinates, "no code"
 * for a frame without one, and "no camera" when the camera cannot be opened.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * All three callbacks run on the main thread: cameraNotFound from surfaceChanged, and the
     * other two from the decode task's onPostExecute.
     */
    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private final CameraManager mCameraManager = new CameraManager();
    private final QRCodeReader mQRCodeReader = new QRCodeReader();
    private OnQRCodeReadListener mOnQRCodeReadListener;
    /**
     * Set when a frame is handed to a DecodeTask and cleared only in its onPostExecute, so at most
     * one decode runs at a time.
     */
    private boolean mDecoding;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // The callback is registered here because startPreview installs whatever callback
        // CameraManager holds at that moment.
        mCameraManager.setPreviewCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mOnQRCodeReadListener = listener;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // surfaceChanged can come again with a new size. Stopping first lets startPreview, which
        // does nothing while previewing, start the preview again on the reset display.
        mCameraManager.stopPreview();
        try {
            mCameraManager.openDriver(holder, width, height);
        } catch (IOException e) {
            // If the camera fails to open, the listener is told and the preview is never started.
            if (mOnQRCodeReadListener != null) {
                mOnQRCodeReadListener.cameraNotFound();
            }
            return;
        }
        mCameraManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraManager.closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] yuv, Camera camera) {
        Point size = mCameraManager.getPreviewSize();
        // Frames are skipped while a decode runs, and also when the data is shorter than one
        // luminance byte per pixel. For example, a 640x480 preview needs at least 307200 bytes.
        if (mDecoding || yuv == null || size == null || yuv.length < size.x * size.y) {
            return;
        }
        // The flag is set before the task starts, so the next preview frame is dropped even before
        // doInBackground begins.
        mDecoding = true;
        new DecodeTask(yuv, size.x, size.y).execute();
    }

    /**
     * Decodes one frame off the main thread and reports on it.
     */
    private class DecodeTask extends AsyncTask<Void, Void, Result> {
        private final byte[] yuv;
        private final int width;
        private final int height;

        DecodeTask(byte[] yuv, int width, int height) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
        }

        @Override
        protected Result doInBackground(Void... params) {
            // The crop region is the whole frame, and the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            try {
                return mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                // The reader is reset in finally so that no state from this frame carries over to
                // the next one, whether or not decoding succeeded.
                mQRCodeReader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // The flag is cleared before the listener check, so decoding resumes even when no
            // listener is set.
            mDecoding = false;
            if (mOnQRCodeReadListener == null) {
                return;
            }
            if (result == null) {
                mOnQRCodeReadListener.QRCodeNotFoundOnCamImage();
            } else {
                mOnQRCodeReadListener.onQRCodeRead(result.getText(), toViewPoints(result.getResultPoints()));
            }
        }

        /**
         * Frame points (landscape frame, shown rotated by 90 degrees) to view coordinates.
         */
        private PointF[] toViewPoints(ResultPoint[] points) {
            if (points == null) {
                // The listener always gets an array, never null.
                return new PointF[0];
            }
            PointF[] viewPoints = new PointF[points.length];
            for (int i = 0; i < points.length; i++) {
                // The frame's y becomes the view's x (measured from the far side) and the frame's
                // x becomes the view's y, matching the 90-degree display rotation. Example: a
                // 640x480 frame in a 720x960 view maps the point (320, 120) to x =
                // (480-120)*720/480 = 540 and y = 320*960/640 = 480.
                float x = (height - points[i].getY()) * getWidth() / height;
                float y = points[i].getX() * getHeight() / width;
                viewPoints[i] = new PointF(x, y);
            }
            return viewPoints;
        }
    }
}
