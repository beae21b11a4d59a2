/*
 * Connects a SuperDropdown's spinnerView and errorText fields to the views with the matching ids
 * under a source view, and clears them again on unbind.
 */
package com.renbezo.easyentry.common.views;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class SuperDropdown_ViewBinding implements Unbinder {
  private SuperDropdown target;

  public SuperDropdown_ViewBinding(SuperDropdown target) {
    this(target, target);
  }

  public SuperDropdown_ViewBinding(SuperDropdown target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, naming
    // the field in its message.
    target.spinnerView = Utils.findRequiredViewAsType(source, R.id.drop_down_view, "field 'spinnerView'", Spinner.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    SuperDropdown target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerView = null;
    target.errorText = null;
  }
}
