/*
 * Binds the fragment's annotated fields and click handler to views in the inflated layout, and
 * releases them on unbind. The constructor looks up every required view, hooks the delete button
 * to onDeleteSignatureClicked, and gathers the four signature views into one list. unbind sets
 * those fields to null, removes the listener and clears its own target.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.evlabex.PaymentFlowSignatureView;

public class PaymentMPOSFragmentJava_ViewBinding implements Unbinder {
  private PaymentMPOSFragmentJava target;

  private View deleteSignatureView;

  public PaymentMPOSFragmentJava_ViewBinding(final PaymentMPOSFragmentJava target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
    target.paymentFlowSignatureView = Utils.findRequiredViewAsType(source, R.id.signature_view_big, "field 'paymentFlowSignatureView'", PaymentFlowSignatureView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.signature_delete, "method 'onDeleteSignatureClicked'");
    deleteSignatureView = view;
    // The debouncing listener drops repeated clicks that arrive within the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteSignatureClicked();
      }
    });
    // findRequiredView throws when a view is missing, so the list always holds all four views. Two
    // of them are also bound as single fields.
    target.signatureViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.signature_please_sign_here_text, "field 'signatureViews'"), 
        Utils.findRequiredView(source, R.id.signature_view_big, "field 'signatureViews'"), 
        Utils.findRequiredView(source, R.id.signature_line, "field 'signatureViews'"), 
        Utils.findRequiredView(source, R.id.signature_delete, "field 'signatureViews'"));
  }

  @Override
  public void unbind() {
    PaymentMPOSFragmentJava target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.statusTextView = null;
    target.paymentFlowSignatureView = null;
    target.signatureViews = null;

    deleteSignatureView.setOnClickListener(null);
    deleteSignatureView = null;
  }
}
