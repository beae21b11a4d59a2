/*
 * Fills CaptureFragment's view fields from the inflated layout. It routes clicks on the preview,
 * camera, flash and focus-mode views to the fragment's methods through debouncing listeners, which
 * drop rapid repeat clicks. Every view is required, so a missing id makes the constructor throw.
 * unbind clears the fields and listeners, and a second call throws IllegalStateException. The
 * parent binding handles the views inherited from TicketingFragment.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.views.CropVideoFrameLayout;
import com.renbezo.scanlib.ViewfinderView;

public class CaptureFragment_ViewBinding extends TicketingFragment_ViewBinding {
  private CaptureFragment target;

  /**
   * The clicked views are kept here so that unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View previewViewRef;
  private View changeCamRef;
  private View changeFlashRef;
  private View changeFocusModesRef;

  public CaptureFragment_ViewBinding(final CaptureFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.preview_view, "field 'previewView'");
    target.previewView = Utils.castView(view, R.id.preview_view, "field 'previewView'", TextureView.class);
    previewViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAutoFocus();
      }
    });
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.cropVideoFrameLayout = Utils.findRequiredViewAsType(source, R.id.crop_video_frame_layout, "field 'cropVideoFrameLayout'", CropVideoFrameLayout.class);

    view = Utils.findRequiredView(source, R.id.change_cam, "field 'changeCam'");
    target.changeCam = view;
    changeCamRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCam(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.change_flash, "field 'changeFlash'");
    target.changeFlash = view;
    changeFlashRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFlash(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.change_focusmodes, "field 'changeFocusModes'");
    target.changeFocusModes = view;
    changeFocusModesRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFocusModes(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CaptureFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.viewfinderView = null;
    target.cropVideoFrameLayout = null;
    target.changeCam = null;
    target.changeFlash = null;
    target.changeFocusModes = null;
    target.rootView = null;

    // Removing the listeners stops the views from holding references to the fragment after
    // unbinding.
    previewViewRef.setOnClickListener(null);
    previewViewRef = null;
    changeCamRef.setOnClickListener(null);
    changeCamRef = null;
    changeFlashRef.setOnClickListener(null);
    changeFlashRef = null;
    changeFocusModesRef.setOnClickListener(null);
    changeFocusModesRef = null;

    // The parent clears the inherited bindings last, after this class's own bindings.
    super.unbind();
  }
}
