/*
 * Binds the header TextView of AddressDetailView from its view tree and clears it again on unbind.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class AddressDetailView_ViewBinding implements Unbinder {
  private AddressDetailView target;

  public AddressDetailView_ViewBinding(AddressDetailView target) {
    // With one argument, the view itself is the tree searched for the header.
    this(target, target);
  }

  public AddressDetailView_ViewBinding(AddressDetailView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.header_buyer_address, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressDetailView target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
