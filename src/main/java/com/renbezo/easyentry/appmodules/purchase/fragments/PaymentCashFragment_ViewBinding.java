/*
 * Attaches five views of the cash payment layout to PaymentCashFragment's fields, throwing if any
 * id is missing or of the wrong type, and nulls them again in unbind, which may run once only.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

@SuppressWarnings("ALL")
public class PaymentCashFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the guard in unbind relies on that.
   */
  private PaymentCashFragment target;

  public PaymentCashFragment_ViewBinding(PaymentCashFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.fragment_root_view, "field 'rootView'", NestedScrollView.class);
    target.priceToPayLabel = Utils.findRequiredViewAsType(source, R.id.payment_cash_ticket_price, "field 'priceToPayLabel'", TextView.class);
    target.priceToPayText = Utils.findRequiredViewAsType(source, R.id.payment_cash_ticket_price_value, "field 'priceToPayText'", TextView.class);
    target.moneyBackText = Utils.findRequiredViewAsType(source, R.id.payment_cash_money_back_value, "field 'moneyBackText'", TextView.class);
    target.moneyGivenEdit = Utils.findRequiredViewAsType(source, R.id.payment_cash_money_given_value, "field 'moneyGivenEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    PaymentCashFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.priceToPayLabel = null;
    target.priceToPayText = null;
    target.moneyBackText = null;
    target.moneyGivenEdit = null;
  }
}
