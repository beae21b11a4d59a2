/*
 * Attaches ten views of the ticket-receiving screen (info text and layout, the receive-option
 * header, the e-mail switch and its title, three printing switches, the user-data view) from a
 * layout root onto fields of a GetYourTicketFragment, and detaches them again. The constructor
 * must run first, with a source view that holds every listed id, because each lookup is required
 * and throws if the view is absent or of another type. unbind then nulls the same fields and may
 * be called once only.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.GetTicketUserDataView;

@SuppressWarnings("ALL")
public class GetYourTicketFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings were already cleared.
   */
  private GetYourTicketFragment target;

  public GetYourTicketFragment_ViewBinding(GetYourTicketFragment target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when the id is missing from
    // source or is not a LinearLayout.
    target.infoForUserLayout = Utils.findRequiredViewAsType(source, R.id.information_for_user_layout, "field 'infoForUserLayout'", LinearLayout.class);
    target.printOptionLayout = Utils.findRequiredViewAsType(source, R.id.printing_options_layout, "field 'printOptionLayout'", LinearLayout.class);
    target.userDataView = Utils.findRequiredViewAsType(source, R.id.get_ticket_userdata_place_holder, "field 'userDataView'", GetTicketUserDataView.class);
    target.infoForUserText = Utils.findRequiredViewAsType(source, R.id.information_for_user_text, "field 'infoForUserText'", TextView.class);
    target.receiveOptionHeader = Utils.findRequiredViewAsType(source, R.id.get_ticket_receive_option_header, "field 'receiveOptionHeader'", TextView.class);
    target.sendViaEmailText = Utils.findRequiredViewAsType(source, R.id.get_ticket_send_email_switch_title, "field 'sendViaEmailText'", TextView.class);
    target.sendViaEmailSwitch = Utils.findRequiredViewAsType(source, R.id.get_ticket_send_email_switch, "field 'sendViaEmailSwitch'", Switch.class);
    target.printingTicket = Utils.findRequiredViewAsType(source, R.id.get_ticket_printing_ticket_option_switch, "field 'printingTicket'", Switch.class);
    target.printingBadge = Utils.findRequiredViewAsType(source, R.id.get_ticket_printing_badge_option_switch, "field 'printingBadge'", Switch.class);
    target.printingReceipt = Utils.findRequiredViewAsType(source, R.id.get_ticket_printing_invoice_option_switch, "field 'printingReceipt'", Switch.class);
  }

  @Override
  public void unbind() {
    GetYourTicketFragment target = this.target;
    // A second unbind throws instead of silently nulling fields a new binding may own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.infoForUserLayout = null;
    target.printOptionLayout = null;
    target.userDataView = null;
    target.infoForUserText = null;
    target.receiveOptionHeader = null;
    target.sendViaEmailText = null;
    target.sendViaEmailSwitch = null;
    target.printingTicket = null;
    target.printingBadge = null;
    target.printingReceipt = null;
  }
}
