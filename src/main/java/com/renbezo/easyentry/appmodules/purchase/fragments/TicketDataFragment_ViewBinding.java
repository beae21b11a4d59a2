/*
 * Assigns the fragment's viewPlaceHolder from header_place_holder in the inflated view and clears
 * it on unbind; because target is nulled on the first unbind, a second unbind throws
 * IllegalStateException.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TicketDataFragment_ViewBinding implements Unbinder {
  private TicketDataFragment target;

  public TicketDataFragment_ViewBinding(TicketDataFragment target, View source) {
    this.target = target;

    target.viewPlaceHolder = Utils.findRequiredViewAsType(source, R.id.header_place_holder, "field 'viewPlaceHolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TicketDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPlaceHolder = null;
  }
}
