/*
 * Binds the fragment's progress bar and Cordova system web view from the inflated layout, failing
 * when either view ID is missing or has the wrong type. unbind sets both fields back to null.
 */
package com.renbezo.easyentry.common.network;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

import org.apache.cordova.engine.SystemWebView;

public class EEWebViewFragment_ViewBinding implements Unbinder {
  private EEWebViewFragment target;

  public EEWebViewFragment_ViewBinding(EEWebViewFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.systemWebView = Utils.findRequiredViewAsType(source, R.id.system_web_view, "field 'systemWebView'", SystemWebView.class);
  }

  @Override
  public void unbind() {
    EEWebViewFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.systemWebView = null;
  }
}
