/*
 * Connects ChooseEventsActivity's bound fields to views found under the given root, which defaults
 * to the window's decor view. It routes start button clicks to target.start() through a debouncing
 * listener. unbind nulls those fields and detaches the listener; calling it a second time throws
 * IllegalStateException.
 */
package com.renbezo.easyentry.appmodules.start.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ChooseEventsActivity_ViewBinding implements Unbinder {
  private ChooseEventsActivity target;

  /**
   * The start button, kept so unbind can remove its click listener.
   */
  private View view7f09026f;

  @UiThread
  public ChooseEventsActivity_ViewBinding(ChooseEventsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseEventsActivity_ViewBinding(final ChooseEventsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.master = Utils.findRequiredViewAsType(source, R.id.frameLeft, "field 'master'", FrameLayout.class);
    // frameRight is looked up as optional, so detail is null in layouts without it; the other
    // views are required and fail when missing.
    target.detail = Utils.findOptionalViewAsType(source, R.id.frameRight, "field 'detail'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    view7f09026f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    target.progressview = Utils.findRequiredView(source, R.id.update_view, "field 'progressview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseEventsActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.master = null;
    target.detail = null;
    target.startButton = null;
    target.progressview = null;

    view7f09026f.setOnClickListener(null);
    view7f09026f = null;
  }
}
