/*
 * Binds the select_all_button view of a ChooseCategoryListFragment to its selectAllView field,
 * which must exist and be a TextView. unbind clears that field, and a second unbind throws
 * IllegalStateException.
 */
package com.renbezo.easyentry.appmodules.start.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ChooseCategoryListFragment_ViewBinding implements Unbinder {
  private ChooseCategoryListFragment target;

  public ChooseCategoryListFragment_ViewBinding(ChooseCategoryListFragment target, View source) {
    this.target = target;

    target.selectAllView = Utils.findRequiredViewAsType(source, R.id.select_all_button, "field 'selectAllView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseCategoryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.selectAllView = null;
  }
}
