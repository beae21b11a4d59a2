/*
 * Wires a ParticipantPayFragment's views to its fields from a root view and undoes that wiring
 * later. The constructor looks up each required view by id, assigns it to the fragment, and
 * attaches a debounced click listener to the pay button that forwards to onPayButtonClicked.
 * unbind nulls those fields and detaches the listener, and it may run only once because it clears
 * the stored target.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryContentView;

public class ParticipantPayFragment_ViewBinding implements Unbinder {
  private ParticipantPayFragment target;

  private View payView;

  public ParticipantPayFragment_ViewBinding(final ParticipantPayFragment target, View source) {
    this.target = target;

    View view;
    target.summaryContentView = Utils.findRequiredViewAsType(source, R.id.summary_content, "field 'summaryContentView'", SummaryContentView.class);
    view = Utils.findRequiredView(source, R.id.pay, "field 'payButton' and method 'onPayButtonClicked'");
    target.payButton = Utils.castView(view, R.id.pay, "field 'payButton'", Button.class);
    // Kept separately so unbind can still remove the click listener after the fragment's payButton
    // field has been nulled.
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayButtonClicked(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // Groups the pay button and the scroll view into one list; listFilteringNull would drop null
    // entries, although both lookups are required here.
    target.summaryViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.pay, "field 'summaryViews'"), 
        Utils.findRequiredView(source, R.id.scrollView, "field 'summaryViews'"));
  }

  @Override
  public void unbind() {
    ParticipantPayFragment target = this.target;
    // A second unbind call finds target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.summaryContentView = null;
    target.payButton = null;
    target.progressBar = null;
    target.summaryViews = null;

    payView.setOnClickListener(null);
    payView = null;
  }
}
