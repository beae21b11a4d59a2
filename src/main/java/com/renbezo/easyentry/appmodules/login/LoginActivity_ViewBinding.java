/*
 * ButterKnife binder for LoginActivity. It fills the optional container and toolbar fields and
 * attaches a debounced click handler to the demo button when that button exists. unbind clears all
 * of these again.
 */
package com.renbezo.easyentry.appmodules.login;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View startDemoModeView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when the view is absent instead of throwing.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = source.findViewById(R.id.start_demo_mode);
    if (view != null) {
      startDemoModeView = view;
      // The debouncing listener ignores quick repeated taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.startDemoMode(clickedView);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;

    if (startDemoModeView != null) {
      startDemoModeView.setOnClickListener(null);
      startDemoModeView = null;
    }
  }
}
