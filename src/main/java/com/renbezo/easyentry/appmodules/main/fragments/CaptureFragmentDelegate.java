/*
 * Callbacks and accessors that CaptureFragment implements, so a decoding component can pass back
 * results and restart requests and reach the camera, viewfinder and handler.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.os.Handler;

import com.google.zxing.Result;
import com.renbezo.scanlib.CameraManager;
import com.renbezo.scanlib.ViewfinderView;

public interface CaptureFragmentDelegate {

  void restartPreview();

  void handleDecode(Result rawResult);

  CameraManager getCameraManager();

  ViewfinderView getViewfinderView();

  Handler getCaptureFragmentHandler();
}
