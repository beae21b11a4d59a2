/*
 * Holds at most one android.hardware.Camera at a time. openDriver picks a preview size and focus
 * mode, binds the preview to a SurfaceTexture and starts it; closeDriver releases the camera and
 * resets the flags. Frames reach a decoder only when asked for: each requestPreviewFrame call arms
 * one callback, which posts one frame with the recorded preview size to a Handler. The camera and
 * preview flags are shared state, and every method that reads the camera field is synchronized.
 * openDriver has to come first, because the preview, frame, focus, torch and orientation calls do
 * nothing, or return empty values, while no camera is open.
 */
package com.renbezo.scanlib;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.renbezo.easyentry.appmodules.main.views.CropVideoFrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Opens one camera (android.hardware.Camera), shows its preview on a SurfaceTexture, and hands
 * single preview frames to a decode handler. Also switches torch, focus mode and display
 * orientation.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    /** The preview size chosen is the largest supported one not above this many pixels. */
    private static final int MAX_PREVIEW_PIXELS = 1280 * 720;

    private final Activity activity;
    private final ViewfinderView viewfinderView;
    /**
     * May be null; when present it is given the preview size on open and asked to lay out again
     * after an orientation change.
     */
    private final CropVideoFrameLayout cropVideoFrameLayout;

    /**
     * Non-null exactly while a camera is held, so it also serves as the open flag behind isOpen.
     */
    private Camera camera;
    private int cameraId;
    /**
     * True between startPreview and stopPreview or closeDriver, so repeated start or stop calls
     * are ignored and frame and focus requests are refused while stopped.
     */
    private boolean previewing;
    /**
     * hasFlash is computed on each open from the torch mode being listed; torchOn mirrors the last
     * mode written by switchTorch and is reset on open and close.
     */
    private boolean hasFlash;
    private boolean torchOn;
    /**
     * The 640x480 default stays when no size is chosen, and earlier values stay when a later open
     * has its parameters rejected.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;

    public CameraManager(Activity activity, ViewfinderView viewfinderView, CropVideoFrameLayout cropVideoFrameLayout) {
        this.activity = activity;
        this.viewfinderView = viewfinderView;
        this.cropVideoFrameLayout = cropVideoFrameLayout;
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Opens camera number cameraId (0 when there is no such camera), sets the preview size and a
     * continuous focus mode where supported, and starts the preview on the given surface.
     */
    public synchronized void openDriver(SurfaceTexture surface, int cameraId) throws IOException {
        // A second open while a camera is held is ignored, even with another id or surface; call
        // closeDriver first to switch cameras.
        if (camera != null) return;
        // An out-of-range id falls back to camera 0, e.g. id 2 on a device with two cameras opens
        // camera 0.
        if (cameraId < 0 || cameraId >= getNumberOfCameras()) cameraId = 0;
        Camera theCamera = Camera.open(cameraId);
        // A null result becomes an IOException before any field changes, so the manager stays
        // closed.
        if (theCamera == null) throw new IOException("Camera " + cameraId + " could not be opened");
        this.cameraId = cameraId;
        // Stored before parameters are applied, so if setPreviewTexture throws below the camera is
        // still held and closeDriver can release it.
        camera = theCamera;
        // A RuntimeException while configuring is only logged, and the preview still starts with
        // whatever the camera accepted.
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Continuous focus is preferred because it needs no trigger; in auto mode focusing
                // happens only through tryAutoFocus.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Only a listed torch mode counts, so a flash that offers only auto or on modes gives
            // false.
            hasFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
            torchOn = false;
            camera.setParameters(parameters);
            // Copied only after setParameters succeeded, so the size sent with frames matches the
            // size the camera really uses.
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected parameters", e);
        }
        // An IOException here reaches the caller with the camera still open; the caller has to
        // call closeDriver.
        camera.setPreviewTexture(surface);
        if (cropVideoFrameLayout != null) cropVideoFrameLayout.setVideoSize(previewWidth, previewHeight);
        startPreview();
    }

    /**
     * Picks the largest area not above MAX_PREVIEW_PIXELS, keeping the first of equal areas. For
     * 1920x1080, 1280x720 and 640x480 it picks 1280x720 (921600 pixels, equal to the limit). When
     * every size is larger, the first listed size is used; a null or empty list gives null.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels > MAX_PREVIEW_PIXELS) continue;
            if (best == null || pixels > best.width * best.height) best = size;
        }
        return best != null || sizes.isEmpty() ? best : sizes.get(0);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Released without stopPreview first; the flags are reset so the next open starts from
            // a stopped preview and an off torch. Calling it while closed does nothing.
            camera.release();
            camera = null;
            previewing = false;
            torchOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Drops any frame request armed by requestPreviewFrame, so the handler gets no frame
            // from the stopped preview.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame's width and height
     * as arg1 and arg2 and its NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // While closed or stopped, the request is dropped and no message is sent, so the caller
        // has to ask again later.
        if (camera == null || !previewing) return;
        // A one-shot callback delivers only the next frame and replaces any request still pending,
        // so each frame needs its own call.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // The size is read when the frame arrives, not when it was requested.
                if (handler != null)
                    handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
            }
        });
    }

    /** Focuses once, in the focus modes that need a trigger. */
    public synchronized void tryAutoFocus() {
        if (camera == null || !previewing) return;
        try {
            String mode = camera.getParameters().getFocusMode();
            // Continuous modes focus by themselves, so only auto and macro get a trigger; the
            // callback ignores the outcome.
            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                    }
                });
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Auto focus failed", e);
        }
    }

    /** Turns the preview so it stands upright for the activity's current display rotation. */
    public synchronized void setCameraDisplayOrientation(Activity activity) {
        // The orientation is taken from the camera opened last, via the stored cameraId.
        if (camera == null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the sum is negated: orientation 270 at rotation 0
            // gives (360 - 270) % 360 = 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // A back camera with orientation 90 gives 90 at rotation 0 and 0 at rotation 90; the +
            // 360 keeps the result from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        if (cropVideoFrameLayout != null) cropVideoFrameLayout.requestLayout();
    }

    /** Whether the open camera has a torch. */
    public synchronized boolean hasRecentCamFlash() {
        // Gives false while closed, even if the last camera had a torch.
        return camera != null && hasFlash;
    }

    public synchronized void switchTorch() {
        // Without a torch, or while closed, the call changes neither the camera nor torchOn.
        if (camera == null || !hasFlash) return;
        Camera.Parameters parameters = camera.getParameters();
        torchOn = !torchOn;
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public synchronized String[] getSupportedFocusModes() {
        // Gives an empty array instead of null, both while closed and when the camera lists no
        // modes.
        if (camera == null) return new String[0];
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        return modes == null ? new String[0] : modes.toArray(new String[0]);
    }

    public synchronized String getFocusMode() {
        return camera == null ? null : camera.getParameters().getFocusMode();
    }

    /**
     * The mode is passed to the camera unchecked; tryAutoFocus then triggers one focus if the new
     * mode is auto or macro.
     */
    public synchronized void setFocusMode(String focusMode) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(focusMode);
        camera.setParameters(parameters);
        tryAutoFocus();
    }

    /**
     * Gives the last size applied, which is still returned after closeDriver.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
