/*
 * Connects LoginScanFragment's view fields and click handlers to views in an inflated layout, and
 * undoes all of it in unbind. Required views are looked up with Utils methods that fail when a
 * view is missing or of the wrong type. Optional views use findViewById and may stay null, in
 * which case they get no listener. Clicks go through DebouncingOnClickListener, and each view
 * given a listener is kept in its own field so unbind can detach it.
 */
package com.renbezo.easyentry.appmodules.login.fragments;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.views.CropVideoFrameLayout;
import com.renbezo.scanlib.ViewfinderView;

public class LoginScanFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind throws.
   */
  private LoginScanFragment target;

  private View view7f0901fb;

  private View view7f090084;

  private View view7f090085;

  private View view7f090086;

  private View view7f0901d6;

  public LoginScanFragment_ViewBinding(final LoginScanFragment target, View source) {
    this.target = target;

    View view;
    // The preview is both a field and the tap target for tryAutoFocus.
    view = Utils.findRequiredView(source, R.id.preview_view, "field 'previewView' and method 'tryAutoFocus'");
    target.previewView = Utils.castView(view, R.id.preview_view, "field 'previewView'", TextureView.class);
    view7f0901fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAutoFocus();
      }
    });
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.cropVideoFrameLayout = Utils.findRequiredViewAsType(source, R.id.crop_video_frame_layout, "field 'cropVideoFrameLayout'", CropVideoFrameLayout.class);
    // change_cam and change_flash are optional: the field may become null, and a listener is
    // attached only when the view exists, matching the fragment's null checks.
    view = source.findViewById(R.id.change_cam);
    target.changeCam = view;
    if (view != null) {
      view7f090084 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changeCam(p0);
        }
      });
    }
    view = source.findViewById(R.id.change_flash);
    target.changeFlash = view;
    if (view != null) {
      view7f090085 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changeFlash(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.change_focusmodes, "field 'changeFocusModes' and method 'changeFocusModes'");
    target.changeFocusModes = view;
    view7f090086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFocusModes(p0);
      }
    });
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.input_qr_code, "field 'codeInput'", EditText.class);
    // Optional, with no click handler; it stays null in layouts without it.
    target.enterCodeManually = source.findViewById(R.id.enter_code_manually);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBar'");
    // This view gets only a click handler and no field in the fragment.
    view = source.findViewById(R.id.open_enter_code_manually);
    if (view != null) {
      view7f0901d6 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openEnterCodeManually(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    LoginScanFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.viewfinderView = null;
    target.cropVideoFrameLayout = null;
    target.changeCam = null;
    target.changeFlash = null;
    target.changeFocusModes = null;
    target.codeInput = null;
    target.enterCodeManually = null;
    target.rootView = null;
    target.progressBar = null;

    // The two required views always have listeners to clear; the optional ones are cleared only if
    // they were found.
    view7f0901fb.setOnClickListener(null);
    view7f0901fb = null;
    if (view7f090084 != null) {
      view7f090084.setOnClickListener(null);
      view7f090084 = null;
    }
    if (view7f090085 != null) {
      view7f090085.setOnClickListener(null);
      view7f090085 = null;
    }
    view7f090086.setOnClickListener(null);
    view7f090086 = null;
    if (view7f0901d6 != null) {
      view7f0901d6.setOnClickListener(null);
      view7f0901d6 = null;
    }
  }
}
