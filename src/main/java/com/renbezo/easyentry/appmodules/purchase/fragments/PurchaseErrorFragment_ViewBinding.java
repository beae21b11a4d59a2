/*
 * Connects PurchaseErrorFragment's annotated view fields and click methods to a view hierarchy,
 * and undoes that in unbind. The constructor looks up each id in source and assigns the five
 * fields. It gives each of the three buttons a debouncing click listener that calls the matching
 * fragment method, and keeps those button views so unbind can detach the listeners. unbind may run
 * only once and clears every reference the constructor set.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class PurchaseErrorFragment_ViewBinding implements Unbinder {
  private PurchaseErrorFragment target;

  /**
   * These three hold the select-event, retry and back-to-payment buttons, in that order, only so
   * unbind can clear their listeners.
   */
  private View view2131296833;

  private View view2131296791;

  private View view2131296356;

  public PurchaseErrorFragment_ViewBinding(final PurchaseErrorFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception naming the field when the id is missing or has the wrong
    // type, instead of leaving the field null.
    target.mErrorHeading = Utils.findRequiredViewAsType(source, R.id.error_heading, "field 'mErrorHeading'", TextView.class);
    target.mErrorBody = Utils.findRequiredViewAsType(source, R.id.error_body, "field 'mErrorBody'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_event_button, "field 'mSelectEvent' and method 'onSelectEventClick'");
    target.mSelectEvent = Utils.castView(view, R.id.select_event_button, "field 'mSelectEvent'", Button.class);
    view2131296833 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs
    // onSelectEventClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectEventClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_transaction_button, "field 'mRetryButton' and method 'onRetryEventClick'");
    target.mRetryButton = Utils.castView(view, R.id.retry_transaction_button, "field 'mRetryButton'", Button.class);
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryEventClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_payment_method, "field 'mBackToPaymentMethodButton' and method 'onBackToPaymentMethodClicked'");
    target.mBackToPaymentMethodButton = Utils.castView(view, R.id.back_to_payment_method, "field 'mBackToPaymentMethodButton'", Button.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToPaymentMethodClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PurchaseErrorFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorHeading = null;
    target.mErrorBody = null;
    target.mSelectEvent = null;
    target.mRetryButton = null;
    target.mBackToPaymentMethodButton = null;

    // Removing the listeners drops the buttons' references to the fragment, which the anonymous
    // listeners hold through target.
    view2131296833.setOnClickListener(null);
    view2131296833 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
