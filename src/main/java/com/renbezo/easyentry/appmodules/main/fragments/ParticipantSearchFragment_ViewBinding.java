/*
 * Extends the participant list binding by also binding the countResult label for the search
 * fragment. unbind clears this fragment's own field first and then hands over to the parent's
 * unbind.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ParticipantSearchFragment_ViewBinding extends ParticipantListFragment_ViewBinding {
  private ParticipantSearchFragment target;

  public ParticipantSearchFragment_ViewBinding(ParticipantSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.countResult = Utils.findRequiredViewAsType(source, R.id.count_result, "field 'countResult'", TextView.class);
  }

  @Override
  public void unbind() {
    ParticipantSearchFragment target = this.target;
    // A second call finds target already null and throws before reaching the parent's unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countResult = null;

    super.unbind();
  }
}
