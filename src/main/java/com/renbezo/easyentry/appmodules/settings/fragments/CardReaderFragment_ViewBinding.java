/*
 * Binds and clears the fragment's single step-4 TextView; binding throws if the layout lacks that
 * view, and unbinding twice throws too.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class CardReaderFragment_ViewBinding implements Unbinder {
  private CardReaderFragment target;

  public CardReaderFragment_ViewBinding(CardReaderFragment target, View source) {
    this.target = target;

    target.setupText4 = Utils.findRequiredViewAsType(source, R.id.settings_card_reader_setup_text_4, "field 'setupText4'", TextView.class);
  }

  @Override
  public void unbind() {
    CardReaderFragment target = this.target;
    // The target is nulled on the first unbind, which is what makes a repeat call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setupText4 = null;
  }
}
