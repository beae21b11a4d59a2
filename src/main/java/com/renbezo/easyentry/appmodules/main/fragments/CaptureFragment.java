/*
 * Runs the camera-based ticket scanner. It asks for the camera permission through Dexter and opens
 * the camera onto a TextureView once both the permission and the surface are ready. Each barcode
 * that ZXing decodes is handed to a TicketValidator, and every decode or validation outcome asks
 * the CaptureFragmentHandler to restart the preview after a delay. startScan and stopScan are
 * synchronized and treat a non-null cameraManager as the sign that a scan is running, so they must
 * stay paired. The chosen camera index is static and saved through SettingsManager. The last
 * decoded text and its time are also kept statically, to drop repeat scans within three seconds.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Toast;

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
import com.renbezo.easyentry.appmodules.main.logic.CellItem;
import com.renbezo.easyentry.appmodules.main.logic.PrintValidator;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.appmodules.main.views.CropVideoFrameLayout;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.NotificationOnDeniedPermissionListener;
import com.renbezo.scanlib.CameraManager;
import com.renbezo.scanlib.ViewfinderView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CaptureFragment extends TicketingFragment implements CaptureFragmentDelegate, TextureView.SurfaceTextureListener, PermissionListener, PrintValidator {

  /**
   * Base wait before scanning resumes. onTicketInvalidated triples it to 3000 ms when the scan
   * type is ticket validation.
   */
  private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;
  /**
   * Text of the last accepted decode. It is static, so it is shared by all instances. startScan
   * clears it, and handleDecode reads it to drop the same code within 3000 ms.
   */
  private static String lastResult;
  /**
   * Time in milliseconds when lastResult was accepted. Null means nothing has been accepted since
   * the last startScan.
   */
  private static Long lastTimestamp;

  @BindView(R.id.preview_view) protected TextureView previewView;
  @BindView(R.id.viewfinder_view) protected ViewfinderView viewfinderView;
  @BindView(R.id.crop_video_frame_layout) protected CropVideoFrameLayout cropVideoFrameLayout;
  @BindView(R.id.change_cam) protected View changeCam;
  @BindView(R.id.change_flash) protected View changeFlash;
  @BindView(R.id.change_focusmodes) protected View changeFocusModes;
  @BindView(R.id.root_view) protected ViewGroup rootView;

  /**
   * Built lazily in initCamera after the camera opens, then quit and nulled in stopScan. While it
   * is null, restartPreviewAfterDelay schedules nothing.
   */
  private CaptureFragmentHandler handler;
  /**
   * Non-null only between startScan and stopScan. startScan returns early while it is set, and the
   * click handlers check it before using the camera.
   */
  private CameraManager cameraManager;
  private AlertDialog dialog;
  /**
   * Reapplies the camera display orientation on each device rotation. It is enabled when the
   * surface becomes available and disabled when the surface or the view is destroyed.
   */
  private OrientationEventListener orientationListener = null;
  /**
   * Set by the Dexter callbacks. It gates tap-to-focus, camera switching and the torch.
   */
  private boolean hasPermission = false;
  /**
   * Index of the camera to open. It is static, loaded from settings in onCreateView, and cycled by
   * setNextCam.
   */
  private static int camNumber;

  public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_capture, container, false);
    ButterKnife.bind(this, contentView);

    this.orientationListener = new OrientationEventListener(getActivity()) {
      @Override
      public void onOrientationChanged(int orientation) {
        initRotationOfCamera();
      }
    };

    // Read before the permission check, because that check can lead to startScan, and openDriver
    // uses camNumber.
    camNumber = SettingsManager.getInstance(getActivity()).getCameraType();
    // The result arrives in onPermissionGranted or onPermissionDenied. The surface listener is
    // attached only on grant, so the camera cannot open before then.
    checkCameraBeforeStart();

    return contentView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    GridLayout gridLayout = fillBarItems();
    // The validator reports back through this fragment, both through the error-click callbacks and
    // as PrintValidator. It needs the grid that fillBarItems has just filled.
    ticketValidator = new TicketValidator(popupViewGroup, gridLayout, getActivity(), this, TicketValidator.RequestType.SCANNER);
  }

  @Override
  public void onDestroyView() {
    // The listener is detached first so that no more surface callbacks reach this fragment while
    // it shuts the camera down.
    if (this.previewView != null) {
      this.previewView.setSurfaceTextureListener(null);
    }
    stopScan();
    this.orientationListener.disable();
    super.onDestroyView();
  }

  /**
   * Opens the driver on the given surface for camNumber. It returns early when the camera is
   * already open, because startScan and onSurfaceTextureAvailable can both call it. A null surface
   * throws IllegalStateException. An IOException is rethrown as a RuntimeException, which
   * startScan turns into the error dialog. Other runtime failures are only logged here.
   */
  private void initCamera(SurfaceTexture surface) {
    if (surface == null) {
      throw new IllegalStateException("No SurfaceHolder provided");
    }
    if (cameraManager.isOpen()) {
      Log.w("Scan", "initCamera() while already open -- late SurfaceView callback?");
      return;
    }
    try {
      cameraManager.openDriver(surface, camNumber);
      // An existing handler is kept. startScan nulls it beforehand, so every fresh start builds
      // one bound to the new CameraManager.
      if (handler == null) {
        handler = new CaptureFragmentHandler(this, cameraManager);
      }

      // Flash and rotation both query the open camera, so they must follow openDriver.
      initChangeFlash();
      initRotationOfCamera();

      cameraManager.tryAutoFocus();

    } catch (IOException e) {
      Log.w("Scan", e);
      throw new RuntimeException(e);
    } catch (RuntimeException e) {
      Log.w("Scan", "Unexpected error initializing camera", e);
    }
  }

  /**
   * Does nothing unless the camera is open, so the orientation listener may fire before the camera
   * opens or after it closes.
   */
  private void initRotationOfCamera() {
    if (this.cameraManager != null && this.cameraManager.isOpen()) {
      this.cameraManager.setCameraDisplayOrientation(getActivity());
    }
  }

  private void initChangeCam() {
    if (this.changeCam != null) {
      this.changeCam.setVisibility(View.VISIBLE);
      // The button is marked selected for odd indices. For example, camNumber 1 is selected, while
      // 0 and 2 are not.
      this.changeCam.setSelected(camNumber % 2 != 0);
    }
  }

  private void initChangeFlash() {
    if (this.changeFlash != null) {
      // The button is shown and marked on only when the opened camera reports a flash; otherwise
      // it is hidden.
      if (cameraManager.hasRecentCamFlash()) {
        changeFlash.setVisibility(View.VISIBLE);
        changeFlash.setSelected(true);
      } else {
        changeFlash.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Adds a cell for each cached validation response to the inherited barItemGridLayout, so results
   * from earlier scans reappear. An empty cache leaves the grid as it is. The cast requires the
   * activity to implement OnParticipantClickListener, or a ClassCastException is thrown.
   */
  private GridLayout fillBarItems() {
    // at first, create bar items
    if (EEStaticCache.getTicketValidationResponses().size() > 0) {
      for (TicketValidationResponse response : EEStaticCache.getTicketValidationResponses()) {
        // add them dynamically into barItemGridLayout
        View containerCellItem = new CellItem(barItemGridLayout, (OnParticipantClickListener) getActivity()).createBarItem(response);
        barItemGridLayout.addView(containerCellItem);
      }
    }
    return barItemGridLayout;
  }

  /**
   * Returns early if a scan is already running or the preview surface is not available yet;
   * onSurfaceTextureAvailable later comes back here through the permission check. Otherwise it
   * creates a new CameraManager, clears the repeat filter, opens the camera and sizes the crop
   * layout. Any RuntimeException stops the scan and shows an error dialog.
   */
  public synchronized void startScan() {
    try {
      if (this.cameraManager != null) {
        Log.e("Scan", "startScan: scan already started.");
        return;
      }

      if (this.previewView == null || !this.previewView.isAvailable()) {
        return;
      }

      this.cameraManager = new CameraManager(getActivity(), this.viewfinderView, this.cropVideoFrameLayout);
      this.viewfinderView.setCameraManager(cameraManager);

      // Dropped so that initCamera builds a handler for the new CameraManager instead of reusing
      // one tied to the closed camera.
      handler = null;

      // Cleared so that the first code after a restart is not dropped as a repeat.
      lastResult = null;
      lastTimestamp = null;

      SurfaceTexture surface = this.previewView.getSurfaceTexture();
      if (surface != null) {
        initCamera(surface);
      }

      // The preview size is known only after the driver has opened. The crop layout uses it to
      // scale the video.
      this.cropVideoFrameLayout.setVideoSize(this.cameraManager.getPreviewWidth(), this.cameraManager.getPreviewHeight());
      this.cropVideoFrameLayout.requestLayout();

    } catch (RuntimeException e) {
      Log.w("Scan", "Unexpected error initializing camera", e);
      e.printStackTrace();
      stopScan();
      new AlertDialog.Builder(getActivity())
              .setTitle(R.string.camera_error_title)
              .setMessage(R.string.camera_error_text)
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {}
              })
              .setIcon(android.R.drawable.ic_dialog_alert)
              .show();

    }
  }

  /**
   * Stops the preview before closing the driver, then quits the handler. Nulling cameraManager
   * lets the next startScan proceed. A second call does nothing, because each step checks for
   * null.
   */
  public synchronized void stopScan() {
    if (this.cameraManager != null) {
      this.cameraManager.stopPreview();
      this.cameraManager.closeDriver();
      this.cameraManager = null;
    }

    if (this.handler != null) {
      this.handler.quitSynchronously();
      this.handler = null;
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    // Only logs here; the preview size comes from the camera in startScan.
    Log.e("EE","onSurfaceTextureSizeChanged:" + ((surface == null) ? "NULL" : surface.toString()) + " / " + width + " / " + height);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning true lets the TextureView release the SurfaceTexture itself.
    stopScan();
    this.orientationListener.disable();
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // A null surface is only logged and still passed on. If a camera manager exists, initCamera
    // then throws for it.
    if (surface == null) {
      Log.e("Scan", "*** WARNING *** surfaceCreated() gave us a null surface!");
    }

    // If startScan has already run, only the camera is attached. Otherwise the permission check
    // runs again, and its grant path calls startScan now that the preview is available.
    if (this.cameraManager != null) {
      initCamera(surface);
    } else {
      checkCameraBeforeStart();
    }

    initRotationOfCamera();
    this.orientationListener.enable();
  }


  @Override
  public void handleDecode(Result rawResult) {

    if (rawResult == null || rawResult.getText() == null) {
      restartPreview();
      return;
    }

    if(rawResult.getText().equals(CaptureFragment.lastResult) && CaptureFragment.lastTimestamp != null && System.currentTimeMillis() - CaptureFragment.lastTimestamp < 3000) {
      this.restartPreview();
      return;
    }

    CaptureFragment.lastResult = rawResult.getText();
    CaptureFragment.lastTimestamp = System.currentTimeMillis();
    // The preview is not restarted here; the validation callbacks below restart it.
    ticketValidator.startTicketValidationService(SettingsManager.getInstance(getActivity()).getScanType(), null, rawResult.getText(), true);

  }

  @Override
  public void restartPreview() {
    restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
  }

  /**
   * Posts restart_preview to the handler after delayMS. Without a handler, nothing is scheduled,
   * but the viewfinder is still made visible.
   */
  public void restartPreviewAfterDelay(long delayMS) {
    if (handler != null) {
      handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
    }
    viewfinderView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onTicketValidated(Bundle args) {
    restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
  }

  @Override
  public void onTicketInvalidated(Bundle args) {
    // A rejected ticket in validation mode stays on screen for 3000 ms; other scan types resume
    // after 1000 ms.
    if (TicketValidator.ValidationType.VALIDATE_TICKET.equals(SettingsManager.getInstance(getActivity()).getScanType())) {
      restartPreviewAfterDelay(3 * BULK_MODE_SCAN_DELAY_MS);
    } else {
      restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
    }
  }

  @Override
  public void onDismissOnErrorClicked(TicketValidationResponse ticketValidationResponse) {
    restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
  }

  @Override
  public void onCheckInErrorClicked(TicketValidationResponse ticketValidationResponse) {
    TicketValidator.ValidationType validationType = TicketValidator.ValidationType.VALIDATE_TICKET;
    // Scan mode 3 turns the check-in action into participant tracking; every other mode validates
    // the ticket.
    if (SettingsManager.getInstance(getActivity()).getScanMode() == 3) {
      validationType = TicketValidator.ValidationType.TRACK_PARTICIPANT;
    }
    ticketValidator.startTicketStatusChangeService(validationType, ticketValidationResponse);
  }

  @Override
  public void onCheckOutErrorClicked(TicketValidationResponse ticketValidationResponse) {
    // The same mode 3 test chooses a check instead of an uncheck.
    if (SettingsManager.getInstance(getActivity()).getScanMode() == 3) {
      ticketValidator.startTicketCheck(ticketValidationResponse);
    } else {
      ticketValidator.startTicketUnCheck(ticketValidationResponse);
    }
  }

  /**
   * Permission Listener
   */
  @Override
  public void onPermissionGranted(PermissionGrantedResponse response) {
    Log.d("Scan", "Permission Granted");
    this.hasPermission = true;
    // The switch button is shown only with two or more cameras; with fewer, it keeps the layout's
    // visibility.
    if (CameraManager.getNumberOfCameras() >= 2) initChangeCam();
    if (this.previewView != null) {
      // Attaching the listener here means surface callbacks can open the camera only after the
      // grant. If the surface already exists, the scan starts at once; otherwise
      // onSurfaceTextureAvailable starts it.
      this.previewView.setSurfaceTextureListener(this);
      if (this.previewView != null && this.previewView.isAvailable()) {
        startScan();
      }
    }
  }

  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    Log.d("Scan", "Permission Denied");
    // Nothing is started. The denied listener built in checkCameraBeforeStart shows the notice
    // with a settings button.
    this.hasPermission = false;
  }

  @Override
  public void onPermissionRationaleShouldBeShown(PermissionRequest request, final PermissionToken token) {
    Log.d("Scan", "onPermissionRationaleShouldBeShown");
    // The dialog cannot be cancelled, so the token is always resolved by a button. Cancel ends the
    // request, and OK lets it proceed.
    new AlertDialog.Builder(getActivity())
            .setTitle(R.string.permission_rationale_title)
            .setCancelable(false)
            .setMessage(R.string.permission_snack_camera_message)
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.cancelPermissionRequest();
              }
            })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
              }
            })
            .show();
  }

  @OnClick(R.id.preview_view)
  @Optional
  public void tryAutoFocus() {
    if (this.hasPermission && this.cameraManager != null) {
      this.cameraManager.tryAutoFocus();
    }
  }

  @OnClick(R.id.change_focusmodes)
  @Optional
  public void changeFocusModes(View v) {
    if (cameraManager != null && cameraManager.isOpen()) {
      // The chosen list index picks the mode from this same array, so the two must stay in the
      // same order.
      final String[] focusModes = cameraManager.getSupportedFocusModes();
      String recentFocusMode = cameraManager.getFocusMode();

      Toast.makeText(getActivity(), "Recent Focus Mode:" + recentFocusMode, Toast.LENGTH_LONG).show();

      new AlertDialog.Builder(getActivity())
              .setTitle(R.string.camera_dialog_focus_title)
              .setItems(focusModes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                  cameraManager.setFocusMode(focusModes[item]);
                }
              }).show();
    }
  }

  @OnClick(R.id.change_cam)
  @Optional
  public void changeCam(View v) {
    if (this.hasPermission) {
      // setNextCam restarts the camera with the next index. The button state and rotation are then
      // refreshed for it.
      setNextCam();
      v.setSelected(camNumber % 2 != 0);
      initRotationOfCamera();
    }
  }

  @OnClick(R.id.change_flash)
  @Optional
  public void changeFlash(View v) {
    if (this.hasPermission) {
      v.setSelected(!v.isSelected());
      cameraManager.switchTorch();
    }
  }

  /**
   * Stops the scan, advances the index and wraps past the last camera, restarts through the
   * permission check, and saves the result. With two cameras: 0 becomes 1, and 1 becomes 2, which
   * wraps to 0.
   */
  public synchronized int setNextCam() {
    stopScan();
    camNumber++;
    if (camNumber >= CameraManager.getNumberOfCameras()) {
      camNumber = 0;
    }

    // The grant path calls startScan, which opens the camera at the new index.
    checkCameraBeforeStart();

    SettingsManager.getInstance(getActivity()).setCameraType(camNumber);

    return camNumber;
  }

  /**
   * Joins this fragment's listener with one that, on denial, shows a message on rootView with an
   * open-settings button. If Dexter already has a request in flight, the listener is attached to
   * it instead of starting a second request.
   */
  private void checkCameraBeforeStart() {
    final NotificationOnDeniedPermissionListener deniedPermissionListener = NotificationOnDeniedPermissionListener.Builder
                    .with(this.rootView, getString(R.string.permission_snack_camera_message))
                    .withOpenSettingsButton(getString(R.string.permission_snack_settings))
                    .build();

    CompositePermissionListener compositePermissionListener = new CompositePermissionListener(this, deniedPermissionListener);

    if (Dexter.isRequestOngoing()) {
      Dexter.continuePendingRequestIfPossible(compositePermissionListener);
    } else {
      Dexter.checkPermission(compositePermissionListener, Manifest.permission.CAMERA);
    }
  }

  /**
   * Delegate accessors. The camera manager and the handler are null whenever no scan is running.
   */
  public CameraManager getCameraManager() {
    return this.cameraManager;
  }

  public ViewfinderView getViewfinderView() {
    return this.viewfinderView;
  }

  public Handler getCaptureFragmentHandler() {
    return this.handler;
  }

  /**
   * for zebra printing
   * @return whether automatic zebra printing and zebra auto scanning are both enabled
   */
  @Override
  public boolean isAutomatedPrintEnabled() {
    // Automated printing requires both the automatic printing setting and the auto-scanning
    // setting to be on.
    SettingsManager settings = SettingsManager.getInstance(getActivity());
    return (settings.getAutomaticZebraPrinting() && settings.getZebraAutoScanning());
  }
}
