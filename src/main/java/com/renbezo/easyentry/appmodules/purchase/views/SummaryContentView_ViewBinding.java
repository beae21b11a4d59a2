/*
 * Wires a SummaryContentView to its layout: the constructor looks up each child by resource id and
 * assigns it to the matching field, and unbind clears those fields again. Lookups go through
 * Utils.findRequiredViewAsType, which throws an exception naming the field if a view is missing or
 * has another type. The layout ids and field types therefore have to stay in step with the
 * @BindView annotations.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class SummaryContentView_ViewBinding implements Unbinder {
  /**
   * Bound view; unbind sets it to null, which marks the binding as released.
   */
  private SummaryContentView target;

  @UiThread
  public SummaryContentView_ViewBinding(SummaryContentView target) {
    // The target itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public SummaryContentView_ViewBinding(SummaryContentView target, View source) {
    this.target = target;

    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.header_place_holder, "field 'placeHolder'", LinearLayout.class);
    target.feeHolder = Utils.findRequiredViewAsType(source, R.id.summary_fee_holder, "field 'feeHolder'", LinearLayout.class);
    target.textFee = Utils.findRequiredViewAsType(source, R.id.summary_fee_value, "field 'textFee'", TextView.class);
    target.priceHolder = Utils.findRequiredViewAsType(source, R.id.summary_price_holder, "field 'priceHolder'", LinearLayout.class);
    target.textPrice = Utils.findRequiredViewAsType(source, R.id.summary_price_value, "field 'textPrice'", TextView.class);
    target.vatHolder = Utils.findRequiredViewAsType(source, R.id.summary_vat_holder, "field 'vatHolder'", LinearLayout.class);
    target.textVat = Utils.findRequiredViewAsType(source, R.id.summary_vat_value, "field 'textVat'", TextView.class);
    target.textVatTitle = Utils.findRequiredViewAsType(source, R.id.summary_vat_title, "field 'textVatTitle'", TextView.class);
    target.netHolder = Utils.findRequiredViewAsType(source, R.id.summary_net_holder, "field 'netHolder'", LinearLayout.class);
    target.textNet = Utils.findRequiredViewAsType(source, R.id.summary_net_value, "field 'textNet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because the first one nulled target; target is cleared before the
    // fields so every later call is detected.
    SummaryContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeHolder = null;
    target.feeHolder = null;
    target.textFee = null;
    target.priceHolder = null;
    target.textPrice = null;
    target.vatHolder = null;
    target.textVat = null;
    target.textVatTitle = null;
    target.netHolder = null;
    target.textNet = null;
  }
}
