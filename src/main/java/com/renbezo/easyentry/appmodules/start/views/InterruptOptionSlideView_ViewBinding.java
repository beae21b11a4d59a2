/*
 * Connects InterruptOptionSlideView's three buttons to its click methods and skips any button that
 * the current layout lacks. Each button that is found is kept, so unbind removes exactly the
 * listeners that were set.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.renbezo.easyentry.R;

public class InterruptOptionSlideView_ViewBinding implements Unbinder {
  private InterruptOptionSlideView target;

  private View yesButtonView;
  private View noButtonView;
  private View errorButtonView;

  public InterruptOptionSlideView_ViewBinding(InterruptOptionSlideView target) {
    this(target, target);
  }

  public InterruptOptionSlideView_ViewBinding(final InterruptOptionSlideView target, View source) {
    this.target = target;

    View view;
    // findViewById may return null here because all three handlers are optional, so a missing
    // button is skipped instead of raising an error.
    view = source.findViewById(R.id.yes_button);
    if (view != null) {
      yesButtonView = view;
      // DebouncingOnClickListener passes a click on to doClick and suppresses rapid repeated taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onYesClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.no_button);
    if (view != null) {
      noButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNoClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.error_button);
    if (view != null) {
      errorButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onErrorClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // A second unbind throws; target is cleared first so later calls fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Only buttons found at bind time had listeners set, so only those are reset.
    if (yesButtonView != null) {
      yesButtonView.setOnClickListener(null);
      yesButtonView = null;
    }
    if (noButtonView != null) {
      noButtonView.setOnClickListener(null);
      noButtonView = null;
    }
    if (errorButtonView != null) {
      errorButtonView.setOnClickListener(null);
      errorButtonView = null;
    }
  }
}
