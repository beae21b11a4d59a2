/*
 * Looks up the ticketing fragment's optional grid and popup views in the layout and assigns them
 * to its fields; unbind sets them back to null.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TicketingFragment_ViewBinding implements Unbinder {
  private TicketingFragment target;

  @UiThread
  public TicketingFragment_ViewBinding(TicketingFragment target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout has no such view, instead of throwing.
    target.barItemGridLayout = Utils.findOptionalViewAsType(source, R.id.popup_gridlayout, "field 'barItemGridLayout'", GridLayout.class);
    target.popupViewGroup = Utils.findOptionalViewAsType(source, R.id.popup_viewgroup, "field 'popupViewGroup'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketingFragment target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barItemGridLayout = null;
    target.popupViewGroup = null;
  }
}
