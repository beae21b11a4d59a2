/*
 * Looks up the sign-in screen's views, stores them in the fragment's fields, and wires submit,
 * show-password and forgot-password to the fragment's methods. Every view is required, so
 * construction fails if the layout lacks one, and unbind can therefore clear listeners without
 * null checks. unbind may run only once and leaves the fragment's view fields null.
 */
package com.renbezo.easyentry.appmodules.login.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class LoginClassicFragment_ViewBinding implements Unbinder {
  private LoginClassicFragment target;

  private View view2131296888;

  private View view2131296859;

  private View view2131296519;

  public LoginClassicFragment_ViewBinding(final LoginClassicFragment target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    // The submit view is found once and used both as the fragment's Button field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit(clickedView);
      }
    });
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBar'");
    // The show_password view must be a CompoundButton, since its checked-change listener passes
    // the new state straight to showPassword.
    view = Utils.findRequiredView(source, R.id.show_password, "method 'showPassword'");
    view2131296859 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.showPassword(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'forgotPassword'");
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after this.target is nulled.
    LoginClassicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.password = null;
    target.submit = null;
    target.progressBar = null;

    view2131296888.setOnClickListener(null);
    view2131296888 = null;
    ((CompoundButton) view2131296859).setOnCheckedChangeListener(null);
    view2131296859 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
  }
}
