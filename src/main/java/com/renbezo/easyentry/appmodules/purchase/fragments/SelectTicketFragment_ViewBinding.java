/*
 * Attaches SelectTicketFragment's ticket-row container and cost view by id when bound, and clears
 * both fields in unbind. The lookups are required, so a layout missing either id fails during
 * binding; calling unbind a second time throws, because the first call clears target.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.TicketCostView;

public class SelectTicketFragment_ViewBinding implements Unbinder {
  private SelectTicketFragment target;

  public SelectTicketFragment_ViewBinding(SelectTicketFragment target, View source) {
    this.target = target;

    target.viewTicketHolder = Utils.findRequiredViewAsType(source, R.id.ticket_items_holder, "field 'viewTicketHolder'", LinearLayout.class);
    target.ticketCostView = Utils.findRequiredViewAsType(source, R.id.tickets_fee_view, "field 'ticketCostView'", TicketCostView.class);
  }

  @Override
  public void unbind() {
    SelectTicketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTicketHolder = null;
    target.ticketCostView = null;
  }
}
