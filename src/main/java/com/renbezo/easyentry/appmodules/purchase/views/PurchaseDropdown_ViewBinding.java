/*
 * Looks up the spinner and error text by id in the source view and assigns them to the dropdown's
 * fields; the one-argument constructor uses the dropdown itself as source. unbind nulls both
 * fields, and because target is cleared on the first call, a second call throws
 * IllegalStateException.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class PurchaseDropdown_ViewBinding implements Unbinder {
  private PurchaseDropdown target;

  public PurchaseDropdown_ViewBinding(PurchaseDropdown target) {
    this(target, target);
  }

  public PurchaseDropdown_ViewBinding(PurchaseDropdown target, View source) {
    this.target = target;

    target.spinnerView = Utils.findRequiredViewAsType(source, R.id.drop_down_view, "field 'spinnerView'", NDSpinner.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchaseDropdown target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerView = null;
    target.errorText = null;
  }
}
