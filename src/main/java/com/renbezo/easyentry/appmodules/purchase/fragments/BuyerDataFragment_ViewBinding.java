/*
 * Binds the buyer form field of the fragment to its view in the inflated layout and clears it
 * again on unbind.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.PurchaseUserDataView;

public class BuyerDataFragment_ViewBinding implements Unbinder {
  private BuyerDataFragment target;

  public BuyerDataFragment_ViewBinding(BuyerDataFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the view or it has another type.
    target.viewBuyerItemHolder = Utils.findRequiredViewAsType(source, R.id.buyer_data_items_holder, "field 'viewBuyerItemHolder'", PurchaseUserDataView.class);
  }

  @Override
  public void unbind() {
    BuyerDataFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBuyerItemHolder = null;
  }
}
