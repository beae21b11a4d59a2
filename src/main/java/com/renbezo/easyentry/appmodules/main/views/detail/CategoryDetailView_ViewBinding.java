/*
 * Binds the rootView container of CategoryDetailView from its view tree and clears it on unbind,
 * throwing if the bindings were already cleared.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class CategoryDetailView_ViewBinding implements Unbinder {
  private CategoryDetailView target;

  public CategoryDetailView_ViewBinding(CategoryDetailView target) {
    this(target, target);
  }

  /**
   * The lookup throws, naming the field, if linear_place_holder is absent or is not a
   * LinearLayout.
   */
  public CategoryDetailView_ViewBinding(CategoryDetailView target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.linear_place_holder, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CategoryDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
