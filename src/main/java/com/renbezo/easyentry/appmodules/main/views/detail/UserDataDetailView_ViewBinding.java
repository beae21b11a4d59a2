/*
 * Connects the placeHolder and titleTextView fields of a UserDataDetailView to views found by id
 * under a source view; a missing or wrongly typed view makes the lookup throw. Unbind nulls both
 * fields and throws if called a second time.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class UserDataDetailView_ViewBinding implements Unbinder {
  private UserDataDetailView target;

  public UserDataDetailView_ViewBinding(UserDataDetailView target) {
    this(target, target);
  }

  public UserDataDetailView_ViewBinding(UserDataDetailView target, View source) {
    this.target = target;

    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.header_place_holder, "field 'placeHolder'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.user_data_header, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserDataDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail the check above.
    this.target = null;

    target.placeHolder = null;
    target.titleTextView = null;
  }
}
