/*
 * Binder for EntranceSlideView: it finds the name field in the view and clears it again on unbind.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class EntranceSlideView_ViewBinding implements Unbinder {
  private EntranceSlideView target;

  public EntranceSlideView_ViewBinding(EntranceSlideView target) {
    this(target, target);
  }

  public EntranceSlideView_ViewBinding(EntranceSlideView target, View source) {
    this.target = target;

    // Throws if entrance_name_edit is missing or is not an EditText; the quoted field name goes
    // into the error message.
    target.entranceName = Utils.findRequiredViewAsType(source, R.id.entrance_name_edit, "field 'entranceName'", EditText.class);
  }

  @Override
  public void unbind() {
    EntranceSlideView target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.entranceName = null;
  }
}
