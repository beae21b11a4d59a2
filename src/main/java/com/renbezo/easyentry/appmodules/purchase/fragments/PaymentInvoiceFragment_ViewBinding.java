/*
 * Connects PaymentInvoiceFragment's summaryContentView to the summary_content view in the inflated
 * root as a SummaryContentView, and clears it on unbind. A null target means the binding was
 * already released.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryContentView;

public class PaymentInvoiceFragment_ViewBinding implements Unbinder {
  private PaymentInvoiceFragment target;

  public PaymentInvoiceFragment_ViewBinding(PaymentInvoiceFragment target, View source) {
    this.target = target;

    target.summaryContentView = Utils.findRequiredViewAsType(source, R.id.summary_content, "field 'summaryContentView'", SummaryContentView.class);
  }

  @Override
  public void unbind() {
    PaymentInvoiceFragment target = this.target;
    // Nulling target below makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.summaryContentView = null;
  }
}
