/*
 * Binds the cash-info text view of the kiosk cash screen from its layout and clears it on unbind,
 * which may be called only once per binding.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class GetYourTicketCashInKioskFragment_ViewBinding implements Unbinder {
  private GetYourTicketCashInKioskFragment target;

  public GetYourTicketCashInKioskFragment_ViewBinding(GetYourTicketCashInKioskFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks the view or it is not a TextView.
    target.infoForUserText = Utils.findRequiredViewAsType(source, R.id.information_for_user_text, "field 'infoForUserText'", TextView.class);
  }

  @Override
  public void unbind() {
    GetYourTicketCashInKioskFragment target = this.target;
    // A repeated unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoForUserText = null;
  }
}
