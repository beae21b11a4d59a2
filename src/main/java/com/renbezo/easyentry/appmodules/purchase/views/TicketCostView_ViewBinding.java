/*
 * Assigns the four text views of a TicketCostView from its layout by id and type, throwing an
 * exception naming the field if one is missing or of the wrong class. unbind nulls them and
 * rejects a second call.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TicketCostView_ViewBinding implements Unbinder {
  private TicketCostView target;

  @UiThread
  public TicketCostView_ViewBinding(TicketCostView target) {
    // The target is also the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public TicketCostView_ViewBinding(TicketCostView target, View source) {
    this.target = target;

    target.textFee = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_fee, "field 'textFee'", TextView.class);
    target.textPrice = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_price, "field 'textPrice'", TextView.class);
    target.textFeeTitle = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_fee_title, "field 'textFeeTitle'", TextView.class);
    target.textPriceTitle = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_price_title, "field 'textPriceTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketCostView target = this.target;
    // target is cleared before the fields, so repeated calls are detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textFee = null;
    target.textPrice = null;
    target.textFeeTitle = null;
    target.textPriceTitle = null;
  }
}
