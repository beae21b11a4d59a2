/*
 * Connects the chooser's three buttons to its click methods and later detaches them. The
 * constructor looks up each id in the inflated view. For each view it finds, it installs a
 * debouncing click listener that forwards to the matching fragment method and keeps the view in a
 * field. unbind clears the target and every kept listener, and may run only once.
 */
package com.renbezo.easyentry.appmodules.login.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.renbezo.easyentry.R;

public class ChooseLoginFragment_ViewBinding implements Unbinder {
  private ChooseLoginFragment target;

  private View view2131296685;

  private View view2131296684;

  private View view2131296881;

  public ChooseLoginFragment_ViewBinding(final ChooseLoginFragment target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.login_scan);
    // A missing id leaves the field null, and unbind checks for that before clearing it.
    if (view != null) {
      view2131296685 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.loginScan(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.login_classic);
    if (view != null) {
      view2131296684 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.loginClassic(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.start_demo_mode);
    if (view != null) {
      view2131296881 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.startDemoMode(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Nulling target first marks this binding as spent, so any later call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    if (view2131296685 != null) {
      view2131296685.setOnClickListener(null);
      view2131296685 = null;
    }
    if (view2131296684 != null) {
      view2131296684.setOnClickListener(null);
      view2131296684 = null;
    }
    if (view2131296881 != null) {
      view2131296881.setOnClickListener(null);
      view2131296881 = null;
    }
  }
}
