/*
 * Looks up the edit fragment's WebView and ProgressBar in the inflated layout and assigns them to
 * its fields; unbind sets them back to null.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ParticipantWebEditFragment_ViewBinding implements Unbinder {
  private ParticipantWebEditFragment target;

  @UiThread
  public ParticipantWebEditFragment_ViewBinding(ParticipantWebEditFragment target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type throws here, because both views are required.
    target.editWebView = Utils.findRequiredViewAsType(source, R.id.participant_edit_web, "field 'editWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantWebEditFragment target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editWebView = null;
    target.progressBar = null;
  }
}
