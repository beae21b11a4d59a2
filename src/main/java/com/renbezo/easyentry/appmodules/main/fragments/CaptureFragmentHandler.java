package com.renbezo.easyentry.appmodules.main.fragments;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renbezo.easyentry.R;
import com.renbezo.scanlib.CameraManager;

/**
 * Runs on the UI thread and drives scanning: asks the camera for one preview frame at a time,
 * lets a background thread decode it with ZXing, retries on failure and hands a decoded result to
 * the delegate. After a result it waits for R.id.restart_preview before scanning on.
 */
public final class CaptureFragmentHandler extends Handler {

    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureFragmentDelegate delegate;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureFragmentHandler(CaptureFragmentDelegate delegate, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.delegate = delegate;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
        cameraManager.startPreview();
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            delegate.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            // Nothing found in this frame: try the next one.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /** Stops decoding and waits for the decode thread to end; the camera itself is left as it is. */
    public void quitSynchronously() {
        state = State.DONE;
        decodeHandler.obtainMessage(R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            if (delegate.getViewfinderView() != null)
                delegate.getViewfinderView().drawViewfinder();
        }
    }

    /** Decodes the NV21 preview frames it is sent and reports back to the UI handler. */
    private static final class DecodeHandler extends Handler {

        private final Handler resultHandler;
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, Handler resultHandler) {
            super(looper);
            this.resultHandler = resultHandler;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                Result result = decode((byte[]) message.obj, message.arg1, message.arg2);
                if (result != null)
                    Message.obtain(resultHandler, R.id.decode_succeeded, result).sendToTarget();
                else
                    Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            } else if (message.what == R.id.quit) {
                getLooper().quit();
            }
        }

        private Result decode(byte[] data, int width, int height) {
            if (data == null || data.length < width * height) return null;
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }
}
