/*
 * Binds the header placeholder layout and title text of a UserDataEditView to its fields by
 * resource id and nulls them on unbind. Each lookup is required, and unbind throws if called a
 * second time.
 */
package com.renbezo.easyentry.appmodules.main.views.edit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class UserDataEditView_ViewBinding implements Unbinder {
  private UserDataEditView target;

  public UserDataEditView_ViewBinding(UserDataEditView target) {
    this(target, target);
  }

  public UserDataEditView_ViewBinding(UserDataEditView target, View source) {
    this.target = target;

    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.header_place_holder, "field 'placeHolder'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.user_data_header, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserDataEditView target = this.target;
    // The null target left by an earlier unbind is how a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeHolder = null;
    target.titleTextView = null;
  }
}
