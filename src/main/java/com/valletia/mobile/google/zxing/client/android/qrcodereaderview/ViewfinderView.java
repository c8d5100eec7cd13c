/*
 * Each onDraw asks the CameraManager for the framing square. It darkens the view around that
 * square with four bands, marks each corner with two bars, and draws a scan line that moves down a
 * step on every frame. It then asks for a redraw of just the square after 80 ms, which makes the
 * drawing a loop. Until a manager that returns a square is set, it only schedules full redraws.
 */
package com.valletia.mobile.google.zxing.client.android.qrcodereaderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valletia.mobile.google.zxing.client.android.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the framing square, marks its corners
 * and moves a scan line through it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 80L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The mask is black with an alpha of 0x60, so the preview still shows through dimly.
     */
    private final int maskColor = Color.argb(0x60, 0, 0, 0);
    private final int frameColor = Color.rgb(0x1E, 0x90, 0xFF);
    private final float density;
    private CameraManager cameraManager;
    private int scanLineOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When there is no manager yet, or it has no view size, nothing is drawn, but the view
        // keeps polling every 80 ms until a square becomes available.
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            postInvalidateDelayed(ANIMATION_DELAY);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // The bands are the full width above the square, the left and right strips beside it, and
        // the full width below it, so the inside of the square stays uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(frameColor);
        // Sizes are given in dp and scaled by density. For example, at density 2 the corner arms
        // are 40 px long and 8 px thick.
        int corner = (int) (20 * density);
        int thick = (int) (4 * density);
        // Each corner is drawn as one horizontal bar (corner by thick) and one vertical bar (thick
        // by corner).
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The line moves 4 dp per frame and wraps at the square's height. max(1) avoids a modulo
        // by zero for an empty square. Example: height 450 at density 2 gives steps of 8, so an
        // offset of 448 becomes 456 % 450 = 6.
        scanLineOffset = (scanLineOffset + (int) (4 * density)) % Math.max(1, frame.height());
        int y = frame.top + scanLineOffset;
        canvas.drawRect(frame.left + thick, y, frame.right - thick, y + density * 2, paint);
        // Only the square is redrawn, because the mask and corners do not change between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
