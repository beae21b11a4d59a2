/*
 * Fills the five TextView fields of a ChooseEventTreeAdapter.ChildViewHolder from a row view, then
 * clears them in unbind. Each lookup is required, so a row layout missing any of these ids fails
 * at bind time rather than leaving a field null.
 */
package com.renbezo.easyentry.appmodules.start.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ChooseEventTreeAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ChooseEventTreeAdapter.ChildViewHolder target;

  public ChooseEventTreeAdapter$ChildViewHolder_ViewBinding(ChooseEventTreeAdapter.ChildViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.draft = Utils.findRequiredViewAsType(source, R.id.draft, "field 'draft'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseEventTreeAdapter.ChildViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.location = null;
    target.count = null;
    target.draft = null;
  }
}
