/*
 * A finger-drawn signature pad: touch events add to one Path, onDraw paints it, and the same Path
 * is rendered onto a white bitmap to export it as PNG. A listener hears when the pad turns from
 * empty to drawn or back. A stroke counts only once the finger lifts, and clear empties the path.
 */
package com.renbezo.easyentry.appmodules.purchase.evlabex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A signature pad: the finger draws strokes, which can be cleared or taken as a PNG for the payment flow.
 */
public class PaymentFlowSignatureView extends View {

    public interface OnDrawingChangedListener {
        /** Told when the pad goes from empty to drawn or back. */
        void onDrawChanged(boolean somethingDrawn);
    }

    /**
     * Holds every stroke since the last clear; each ACTION_DOWN starts a new subpath in it.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawingChangedListener drawingChangedListener;
    private boolean somethingDrawn;

    public PaymentFlowSignatureView(Context context) {
        this(context, null);
    }

    public PaymentFlowSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Four density-independent pixels, e.g. 12 px on a density-3 screen.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setDrawingChangedListener(OnDrawingChangedListener listener) {
        this.drawingChangedListener = listener;
    }

    public boolean isSomethingDrawn() {
        return somethingDrawn;
    }

    public void clear() {
        path.reset();
        setSomethingDrawn(false);
        invalidate();
    }

    /** The signature, black on white, as PNG bytes. */
    public byte[] compressSignatureBitmapToPNG() {
        // Before layout the size is 0, which createBitmap rejects; the max gives a 1x1 white image
        // instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad consumes nothing and draws nothing.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // a dot for a plain tap
                path.lineTo(x + 0.1f, y + 0.1f);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are added too; without them fast strokes
                // turn into straight segments.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                setSomethingDrawn(true);
                break;
            // Other actions, such as ACTION_CANCEL, are not consumed; a canceled stroke stays in
            // the path but does not mark the pad as drawn.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void setSomethingDrawn(boolean drawn) {
        // The listener fires only on a real change, so repeated strokes, or a clear on an empty
        // pad, stay silent.
        if (drawn != somethingDrawn) {
            somethingDrawn = drawn;
            if (drawingChangedListener != null) {
                drawingChangedListener.onDrawChanged(drawn);
            }
        }
    }
}
