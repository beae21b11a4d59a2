/*
 * Draws a scanner overlay with a square frame recomputed from the view size on every draw, so it
 * follows resizes without a size callback. The CameraManager reference gates all drawing: with
 * none set, nothing is drawn. While the camera is open, each draw moves the line one step and
 * schedules a redraw of only the frame area, so the animation keeps going until the camera closes
 * or the manager is unset.
 */
package com.renbezo.scanlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything outside a centred square scan frame, outlines
 * the frame and sweeps a line through it while a camera is open.
 */
public class ViewfinderView extends View {

    /**
     * Delay between two steps of the sweeping line.
     */
    private static final long ANIMATION_DELAY_MS = 80L;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint laserPaint = new Paint();
    private final Rect frame = new Rect();
    private CameraManager cameraManager;
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent black, so the preview stays visible behind the mask.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        laserPaint.setColor(Color.RED);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /** Redraws the frame, e.g. after the preview restarted. */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) return;
        int width = getWidth();
        int height = getHeight();
        // For a 1080x1920 view, side is 648 and the frame starts at left 216, top 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        // The four mask bands cover everything outside the frame without painting over it.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);

        if (cameraManager.isOpen() && side > 0) {
            // Each step adds side/20 + 1 and wraps inside the frame; with side 648 the step is 33.
            // The +1 keeps the line moving when side is under 20, and the side > 0 check avoids a
            // modulo by zero.
            laserOffset = (laserOffset + side / 20 + 1) % side;
            canvas.drawRect(frame.left + 2, frame.top + laserOffset - 1, frame.right - 2, frame.top + laserOffset + 2, laserPaint);
            // Only the frame area is invalidated; the mask is redrawn only through invalidate or a
            // full redraw.
            postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
