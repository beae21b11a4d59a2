/*
 * Connects PaymentDataFragment's three view fields to margin_view, payment_type_place_holder and
 * payment_type_title in the inflated root, checking each view's type, and sets them back to null
 * on unbind. A missing id makes the lookup throw, so the layout must contain all three views.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class PaymentDataFragment_ViewBinding implements Unbinder {
  private PaymentDataFragment target;

  public PaymentDataFragment_ViewBinding(PaymentDataFragment target, View source) {
    this.target = target;

    target.marginView = Utils.findRequiredView(source, R.id.margin_view, "field 'marginView'");
    target.paymentOptionHolder = Utils.findRequiredViewAsType(source, R.id.payment_type_place_holder, "field 'paymentOptionHolder'", LinearLayout.class);
    target.paymentOptionTitle = Utils.findRequiredViewAsType(source, R.id.payment_type_title, "field 'paymentOptionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentDataFragment target = this.target;
    // Since target is cleared first, a repeat unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marginView = null;
    target.paymentOptionHolder = null;
    target.paymentOptionTitle = null;
  }
}
