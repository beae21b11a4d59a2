/*
 * Binds the demo-mode screen's views and click handlers onto a DemoModeActivity, then undoes that
 * in unbind. The progress bar and start button are required lookups, so a layout missing either
 * fails during construction, while the logout button is wired only if the layout has it. Clicks go
 * through debouncing listeners to target.startDemo and target.logout. unbind clears the fields and
 * listeners and may run once per binding.
 */
package com.renbezo.easyentry.appmodules.start.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class DemoModeActivity_ViewBinding implements Unbinder {
  private DemoModeActivity target;

  private View startDemoView;

  private View logoutView;

  /**
   * Searches the whole window by using its decor view as the root.
   */
  public DemoModeActivity_ViewBinding(DemoModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DemoModeActivity_ViewBinding(final DemoModeActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.startdemo, "field 'startDemo'");
    target.startDemo = Utils.castView(view, R.id.startdemo, "field 'startDemo'", Button.class);
    startDemoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startDemo(clicked);
      }
    });
    // the logout button is optional in the layout
    view = source.findViewById(R.id.logout);
    if (view != null) {
      logoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.logout(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    DemoModeActivity target = this.target;
    // A second unbind finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.startDemo = null;

    // Every constructor run that returns has set startDemoView, so only logoutView needs a null
    // check.
    startDemoView.setOnClickListener(null);
    startDemoView = null;
    if (logoutView != null) {
      logoutView.setOnClickListener(null);
      logoutView = null;
    }
  }
}
