/*
 * Runs a camera QR code scanner for login, plus a manual code entry field, and passes any code it
 * reads to the hosting activity's OnLoginListener. Camera permission is checked through Dexter
 * when the view is created. Once it is granted, the fragment registers itself as the TextureView's
 * surface listener and starts the scan as soon as the surface is available. startScan creates the
 * CameraManager, initCamera opens the driver and creates the CaptureFragmentHandler that feeds
 * handleDecode, and stopScan tears both down; a null cameraManager marks the scan as stopped. The
 * static lastResult and lastTimestamp drop repeated reads of the same code.
 */
package com.renbezo.easyentry.appmodules.login.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.ErrorDelegate;
import com.renbezo.easyentry.appmodules.login.OnLoginListener;
import com.renbezo.easyentry.appmodules.login.ShowProgressBarDelegate;
import com.renbezo.easyentry.appmodules.login.ToolbarHelper;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragmentDelegate;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragmentHandler;
import com.renbezo.easyentry.appmodules.main.views.CropVideoFrameLayout;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.NotificationOnDeniedPermissionListener;
import com.renbezo.scanlib.CameraManager;
import com.renbezo.scanlib.ViewfinderView;

import java.io.IOException;

public class LoginScanFragment extends Fragment
        implements ShowProgressBarDelegate, ErrorDelegate, CaptureFragmentDelegate, TextureView.SurfaceTextureListener, PermissionListener {

    private static final String TAG = LoginScanFragment.class.getSimpleName();

    /**
     * Delay in milliseconds before the preview is re-armed after a null or repeated decode, and on
     * restartPreview.
     */
    static final long BULK_MODE_SCAN_DELAY_MS = 400L;
    /**
     * Static, so these outlive a single fragment instance; startScan resets both, and a null
     * lastTimestamp means no code has been accepted in this session.
     */
    private static String lastResult;
    private static Long lastTimestamp;
    /**
     * Index of the camera passed to openDriver. It is loaded from SettingsManager in onCreateView
     * and saved by setNextCam; an odd index shows the camera toggle as checked or selected.
     */
    private static int camNumber = 0;

    @BindView(R.id.preview_view) protected TextureView previewView;
    @BindView(R.id.viewfinder_view) protected ViewfinderView viewfinderView;
    @BindView(R.id.crop_video_frame_layout) protected CropVideoFrameLayout cropVideoFrameLayout;
    @BindView(R.id.change_cam) protected View changeCam;
    @BindView(R.id.change_flash) protected View changeFlash;
    @BindView(R.id.change_focusmodes) protected View changeFocusModes;
    @BindView(R.id.input_qr_code) protected EditText codeInput;
    @BindView(R.id.enter_code_manually) protected View enterCodeManually;
    @BindView(R.id.root_view) protected ViewGroup rootView;
    @BindView(R.id.progress_bar_layout) protected View progressBar;

    private CameraManager cameraManager;
    private CaptureFragmentHandler captureFragmentHandler;
    private OnLoginListener onLoginListener;
    private InputMethodManager inputMethodManager;
    private OrientationEventListener orientationListener;
    /**
     * Set only by the Dexter callbacks; the camera and flash buttons and tap-to-focus do nothing
     * until it is true.
     */
    private boolean hasPermission = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement OnLoginListener fails here at attach time with a
        // message naming it, not later at the first decode.
        try {
            onLoginListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            String cast = activity.toString() + " must implement " +
                    OnLoginListener.class.getSimpleName();
            throw new ClassCastException(cast);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_scan, container, false);
        ButterKnife.bind(this, view);

        ToolbarHelper.showToolBarIfNotNull(this, true);

        // Re-applies the camera display orientation on every orientation change; it is enabled in
        // onSurfaceTextureAvailable and disabled when the surface or the view is destroyed.
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int degrees) {
                initRotationOfCamera();
            }
        };

        // set input listener
        codeInput.addTextChangedListener(new QRCodeTextWatcher());
        // wait for qrcode
        codeInput.setOnEditorActionListener(new QRCodeOnEditActionListner());

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Read before the permission check so that the first openDriver uses the saved camera.
        camNumber = SettingsManager.getInstance(getActivity()).getCameraType();

        // The result arrives asynchronously in onPermissionGranted or onPermissionDenied, which
        // decide whether the scan starts.
        checkCameraBeforeStart();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.login_scan, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemChangeCamera = menu.findItem(R.id.menu_change_cam);
        // The camera toggle is shown only with two or more cameras; otherwise the item keeps the
        // visibility set by the menu resource.
        if (CameraManager.getNumberOfCameras() >= 2) {
            itemChangeCamera.setVisible(true);
            itemChangeCamera.setChecked(camNumber % 2 != 0);
            itemChangeCamera.setIcon(itemChangeCamera.isChecked() ? R.drawable.ic_switch_back : R.drawable.ic_switch_front);
        }
        MenuItem itemChangeFlash = menu.findItem(R.id.menu_change_flash);
        // Flash visibility can be judged only once a camera manager exists; initChangeFlash
        // invalidates the menu after opening so this runs again.
        if (cameraManager != null) {
            itemChangeFlash.setVisible(cameraManager.hasRecentCamFlash());
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.menu_change_cam:
                // setNextCam stops and restarts the scan, so the toggle is updated from the new
                // index: with two cameras, 0 becomes 1 (checked, back icon) and 1 becomes 0
                // (unchecked).
                this.setNextCam();
                item.setChecked(camNumber % 2 != 0);
                item.setIcon(item.isChecked() ? R.drawable.ic_switch_back : R.drawable.ic_switch_front);
                initRotationOfCamera();
                return true;
            case R.id.menu_change_flash:
                // The checked state and the icon flip together with the torch, so the icon tracks
                // the torch state from the first toggle onward.
                item.setChecked(!item.isChecked());
                item.setIcon(item.isChecked() ? R.drawable.ic_action_flash_off : R.drawable.ic_action_flash_on);
                cameraManager.switchTorch();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Optional
    @OnClick(R.id.change_cam)
    public void changeCam(View view) {
        // Tapping before permission is granted does nothing.
        if (hasPermission) {
            this.setNextCam();
            view.setSelected(camNumber % 2 != 0);
            initRotationOfCamera();
        }
    }

    @Optional
    @OnClick(R.id.change_flash)
    public void changeFlash(View view) {
        if (hasPermission) {
            // The selected state mirrors the torch; initChangeFlash starts it as selected when the
            // camera has a flash.
            view.setSelected(!view.isSelected());
            cameraManager.switchTorch();
        }
    }

    @OnClick(R.id.change_focusmodes)
    public void changeFocusModes(View view) {
        // Only while a camera is open. The dialog lists the supported modes, and the chosen
        // position indexes the same array to apply that mode.
        if (cameraManager != null && cameraManager.isOpen()) {
            final String[] focusModes = cameraManager.getSupportedFocusModes();
            String curMode = cameraManager.getFocusMode();
            Toast.makeText(getActivity(), "Recent Focus Mode:" + curMode, Toast.LENGTH_LONG).show();
            new AlertDialog.Builder(getActivity()).setTitle(R.string.camera_dialog_focus_title)
                    .setItems(focusModes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cameraManager.setFocusMode(focusModes[which]);
                        }
                    }).show();
        }
    }

    @OnClick(R.id.preview_view)
    public void tryAutoFocus() {
        if (hasPermission && cameraManager != null) {
            cameraManager.tryAutoFocus();
        }
    }

    @Optional
    @OnClick(R.id.open_enter_code_manually)
    public void openEnterCodeManually(View view) {
        // Shows the input area, hides the container of the tapped button, focuses the field and
        // asks for the soft keyboard.
        enterCodeManually.setVisibility(View.VISIBLE);
        ((View) view.getParent()).setVisibility(View.GONE);
        codeInput.requestFocus();
        inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A null surface is only logged here; initCamera then throws IllegalStateException for it.
        if (surface == null) {
            Log.e("Scan", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // If startScan already made a manager before the surface existed, the camera is opened
        // now. Otherwise the permission check runs again and leads to startScan through
        // onPermissionGranted.
        if (cameraManager != null) {
            initCamera(surface);
        } else {
            checkCameraBeforeStart();
        }
        initRotationOfCamera();
        orientationListener.enable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged:" + ((surface == null) ? "NULL" : surface.toString()) + " / " + width + " / " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The camera is closed before the surface goes away; returning true tells the TextureView
        // to release the surface itself.
        stopScan();
        orientationListener.disable();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /*
     * Interface
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getCaptureFragmentHandler() {
        return captureFragmentHandler;
    }

    @Override
    public void handleDecode(Result rawResult) {
        // A null result or null text only re-arms the preview.
        if (rawResult == null || rawResult.getText() == null) {
            restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
            return;
        }
        // The same text within 3000 ms of the last accepted one is skipped. For example, "A"
        // accepted at t=10000 and read again at t=12500 (2500 < 3000) only restarts the preview;
        // at t=13100 it is passed on again. A different text is always passed on.
        if (rawResult.getText().equals(lastResult) && lastTimestamp != null && System.currentTimeMillis() - lastTimestamp < 3000) {
            restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
        } else {
            lastResult = rawResult.getText();
            lastTimestamp = System.currentTimeMillis();
            // The preview is not restarted on this path; the login listener takes over from here.
            onLoginListener.onLoginWithQRCode(lastResult);
        }
    }

    @Override
    public void restartPreview() {
        restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
    }

    /**
     * Posts a restart_preview message to the capture handler after the delay. Without a handler,
     * the viewfinder is still made visible but nothing restarts.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (captureFragmentHandler != null) {
            captureFragmentHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        viewfinderView.setVisibility(View.VISIBLE);
    }

    private void initCamera(SurfaceTexture surfaceTexture) {
        // startScan's RuntimeException catch absorbs this when it is reached from there.
        if (surfaceTexture == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against opening twice when a surface callback arrives after startScan has already
        // opened the camera.
        if (cameraManager.isOpen()) {
            Log.w("Scan", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceTexture, camNumber);
            // Made once per scan; startScan clears it first, so each new CameraManager gets a
            // fresh handler.
            if (captureFragmentHandler == null) {
                captureFragmentHandler = new CaptureFragmentHandler(this, cameraManager);
            }
            initChangeFlash();
            initRotationOfCamera();
            cameraManager.tryAutoFocus();
        } catch (IOException ioe) {
            Log.w("Scan", ioe);
            stopScan();
            Toast.makeText(getActivity(), "Camera could not be opened", Toast.LENGTH_LONG).show();
        } catch (RuntimeException e) {
            Log.w("Scan", "Unexpected error initializing camera", e);
        }
    }

    /**
     * Synchronized with stopScan and setNextCam so a start and a stop never interleave; a non-null
     * manager means a scan is already running.
     */
    public synchronized void startScan() {
        try {
            if (cameraManager != null) {
                Log.e("Scan", "startScan: scan already started.");
                return;
            }
            // Runs only when the TextureView already has its surface. Otherwise
            // onSurfaceTextureAvailable later goes back through the permission check to get here.
            if (previewView != null && previewView.isAvailable()) {
                cameraManager = new CameraManager(getActivity(), viewfinderView, cropVideoFrameLayout);
                viewfinderView.setCameraManager(cameraManager);

                // Starts a clean session: no handler yet and an empty duplicate filter.
                captureFragmentHandler = null;
                lastResult = null;
                lastTimestamp = null;

                SurfaceTexture surfaceTexture = previewView.getSurfaceTexture();
                if (surfaceTexture != null) {
                    initCamera(surfaceTexture);
                }
                // initCamera may have called stopScan after an IOException, which nulls the
                // manager.
                if (cameraManager == null) {
                    return;
                }

                // Sizes the crop layout to the camera's preview dimensions.
                cropVideoFrameLayout.setVideoSize(cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight());
                cropVideoFrameLayout.requestLayout();
            }
        } catch (RuntimeException e) {
            Log.w("Scan", "Unexpected error initializing camera", e);
            e.printStackTrace();
        } finally {
            // The progress bar is hidden whatever the outcome.
            hideProgressBar();
        }
    }

    /**
     * The preview is stopped before the driver closes, and the handler is quit synchronously
     * after. Both are nulled so that startScan can run again.
     */
    public synchronized void stopScan() {
        hideProgressBar();
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
            // set to null to indicate, that the scan is currently stopped
            cameraManager = null;
        }
        if (captureFragmentHandler != null) {
            captureFragmentHandler.quitSynchronously();
            captureFragmentHandler = null;
        }
    }

    private void initRotationOfCamera() {
        // Skipped unless a camera is open, since the orientation listener and the surface
        // callbacks can fire before or after a scan.
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.setCameraDisplayOrientation(getActivity());
        }
    }

    private void initChangeFlash() {
        // Layouts with an on-screen flash button update it directly. Otherwise the options menu is
        // invalidated so onPrepareOptionsMenu sets the flash item.
        if (changeFlash != null) {
            if (cameraManager.hasRecentCamFlash()) {
                changeFlash.setVisibility(View.VISIBLE);
                changeFlash.setSelected(true);
            } else {
                changeFlash.setVisibility(View.GONE);
            }
        } else {
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    /**
     * Called only from onPermissionGranted when there are two or more cameras.
     */
    private void initChangeCam() {
        if (changeCam != null) {
            changeCam.setVisibility(View.VISIBLE);
            changeCam.setSelected(camNumber % 2 != 0);
        }
    }

    /**
     * The index wraps around (with three cameras 2 becomes 0). The scan is restarted through the
     * permission check, and the new index is saved and returned.
     */
    public synchronized int setNextCam() {
        // stop camera and increment camera-type for the next start
        stopScan();
        ++camNumber;
        if (camNumber >= CameraManager.getNumberOfCameras()) {
            camNumber = 0;
        }
        checkCameraBeforeStart();
        SettingsManager.getInstance(getActivity()).setCameraType(camNumber);
        return camNumber;
    }

    @Override
    public void onDestroyView() {
        // The listener is detached first so that no surface callbacks reach this fragment while
        // its views are torn down.
        if (previewView != null) {
            previewView.setSurfaceTextureListener(null);
        }
        stopScan();
        orientationListener.disable();
        super.onDestroyView();
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Maps the error code to a toast message and always reports the error as handled.
     */
    @Override
    public boolean setError(ErrorManager errorManager) {
        switch (errorManager.getErrorCode()) {
            case INVALID_PASSWORD:
                Toast.makeText(getActivity(), getString(R.string.qrcode_login_view_manually_error_passcode), Toast.LENGTH_LONG).show();
                break;
            case NO_INTERNET_CONNECTION:
                Toast.makeText(getActivity(), R.string.status_error_no_internet_connection, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(getActivity(), errorManager.toString(), Toast.LENGTH_LONG).show();
                break;
        }
        return true;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        Log.d("Scan", "Permission Granted");
        hasPermission = true;
        // Registers for surface callbacks. If the surface already exists, the scan starts at once;
        // otherwise onSurfaceTextureAvailable starts it.
        if (CameraManager.getNumberOfCameras() >= 2) {
            initChangeCam();
        }
        if (previewView != null) {
            previewView.setSurfaceTextureListener(this);
            if (previewView.isAvailable()) {
                startScan();
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Log.d("Scan", "Permission Denied");
        // The scan is not started, and the camera controls stay inert.
        hasPermission = false;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
        Log.d("Scan", "onPermissionRationaleShouldBeShown");
        // The dialog cannot be dismissed by touch, so the request always ends in a cancel or a
        // continue on the token.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.permission_rationale_title).setCancelable(false).setMessage(R.string.permission_snack_camera_message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).show();
    }

    private void checkCameraBeforeStart() {
        // Combines this fragment with a snackbar listener on rootView. If a Dexter request is
        // already in progress, it rejoins that request instead of starting a second one.
        final NotificationOnDeniedPermissionListener snackbarListener = NotificationOnDeniedPermissionListener.Builder.with(rootView, getString(R.string.permission_snack_camera_message))
                .withOpenSettingsButton(getString(R.string.permission_snack_settings)).build();
        CompositePermissionListener compositePermissionListener = new CompositePermissionListener(this, snackbarListener);
        if (Dexter.isRequestOngoing()) {
            Dexter.continuePendingRequestIfPossible(compositePermissionListener);
        } else {
            Dexter.checkPermission(compositePermissionListener, Manifest.permission.CAMERA);
        }
    }

    /**
     * On the IME done action, submits the typed code with all spaces removed, so "ABCD - EFGH" is
     * sent as "ABCD-EFGH".
     */
    private class QRCodeOnEditActionListner implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String tmpText = v.getText().toString().replace(" ", "");
                onLoginListener.onLoginWithQRCode(tmpText);
                handled = true;
            }
            return handled;
        }
    }

    /*
     * QRCodeTextWatcher is a private class which splits the code into blocks of four, joined by SEPARATOR.
     */
    private class QRCodeTextWatcher implements TextWatcher {

        /**
         * Inserted after every four characters by afterTextChanged and stripped again before each
         * regrouping.
         */
        private static final String SEPARATOR = " - ";

        private String changedText;

        @Override
        public void afterTextChanged(Editable s) {
            // Removes old separators, then appends one after each full group of four. For example,
            // "ABCDEFGHI" becomes "ABCD - EFGH - I", while "ABCDEFGH" first becomes "ABCD - EFGH -
            // ".
            changedText = s.toString().replace(SEPARATOR, "").replaceAll("(.{4})", "$1" + SEPARATOR);
            // Drops a trailing separator, so "ABCD - EFGH - " becomes "ABCD - EFGH".
            if (changedText.endsWith(SEPARATOR)) {
                changedText = changedText.substring(0, changedText.lastIndexOf(SEPARATOR));
            }
            // The watcher is detached while it rewrites the text; otherwise its own clear and
            // append would trigger it again.
            codeInput.removeTextChangedListener(this);
            s.clear();
            s.append(changedText);
            codeInput.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
