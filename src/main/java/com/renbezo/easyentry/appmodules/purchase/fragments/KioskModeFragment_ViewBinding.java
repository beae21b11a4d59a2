/*
 * Connects KioskModeFragment's fields to the views of its inflated layout, wires the optional
 * activate button to onActivateClicked and collects the three cash-info views into cashViews.
 * unbind nulls the fields and detaches the button listener, and is allowed once only.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.renbezo.easyentry.R;

@SuppressWarnings("ALL")
public class KioskModeFragment_ViewBinding implements Unbinder {
  private KioskModeFragment target;

  /**
   * The activate button if the layout has one, kept so unbind can remove its listener; stays null
   * otherwise.
   */
  private View view2131296605;

  public KioskModeFragment_ViewBinding(final KioskModeFragment target, View source) {
    this.target = target;

    // Reused as a temporary for the optional button lookup.
    View view;
    // Each required lookup throws with the quoted field name if the id is missing or of the wrong
    // type.
    target.passwordTextLayout = Utils.findRequiredViewAsType(source, R.id.kiosk_password_layout, "field 'passwordTextLayout'", TextInputLayout.class);
    target.passwordRepeatTextLayout = Utils.findRequiredViewAsType(source, R.id.kiosk_password_repeat_layout, "field 'passwordRepeatTextLayout'", TextInputLayout.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.kiosk_password_edit_field, "field 'passwordField'", EditText.class);
    target.passwordRepeatField = Utils.findRequiredViewAsType(source, R.id.kiosk_password_repeat_edit_field, "field 'passwordRepeatField'", EditText.class);
    target.additionalInfoField = Utils.findRequiredViewAsType(source, R.id.kiosk_additional_edit_field, "field 'additionalInfoField'", EditText.class);
    target.paymentOptionHolder = Utils.findRequiredViewAsType(source, R.id.kiosk_payment_options, "field 'paymentOptionHolder'", LinearLayout.class);
    target.printingTicket = Utils.findRequiredViewAsType(source, R.id.kiosk_printing_ticket_option_switch, "field 'printingTicket'", Switch.class);
    target.printingBadge = Utils.findRequiredViewAsType(source, R.id.kiosk_printing_badge_option_switch, "field 'printingBadge'", Switch.class);
    target.printingReceipt = Utils.findRequiredViewAsType(source, R.id.kiosk_printing_invoice_option_switch, "field 'printingReceipt'", Switch.class);
    target.additionalInfoFieldCash = Utils.findRequiredViewAsType(source, R.id.kiosk_additional_edit_field_cash, "field 'additionalInfoFieldCash'", EditText.class);
    // A plain findViewById rather than a required lookup, because the button is optional for the
    // fragment.
    view = source.findViewById(R.id.kiosk_activate_button);
    if (view != null) {
      view2131296605 = view;
      // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onActivateClicked(clicked);
        }
      });
    }
    // findRequiredView throws on a missing id, so all three views end up in the list; the input
    // field is also bound on its own as additionalInfoFieldCash.
    target.cashViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.kiosk_additional_info_detail_cash, "field 'cashViews'"), 
        Utils.findRequiredView(source, R.id.kiosk_additional_edit_layout_cash, "field 'cashViews'"), 
        Utils.findRequiredView(source, R.id.kiosk_additional_edit_field_cash, "field 'cashViews'"));
  }

  @Override
  public void unbind() {
    KioskModeFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordTextLayout = null;
    target.passwordRepeatTextLayout = null;
    target.passwordField = null;
    target.passwordRepeatField = null;
    target.additionalInfoField = null;
    target.paymentOptionHolder = null;
    target.printingTicket = null;
    target.printingBadge = null;
    target.printingReceipt = null;
    target.additionalInfoFieldCash = null;
    target.cashViews = null;

    // Removing the listener stops the button from calling into the fragment once the bindings are
    // cleared.
    if (view2131296605 != null) {
      view2131296605.setOnClickListener(null);
      view2131296605 = null;
    }
  }
}
