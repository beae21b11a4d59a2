/*
 * Binder for TimeSlideView: it finds the current-time and description TextViews and clears both on
 * unbind.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TimeSlideView_ViewBinding implements Unbinder {
  private TimeSlideView target;

  public TimeSlideView_ViewBinding(TimeSlideView target) {
    this(target, target);
  }

  public TimeSlideView_ViewBinding(TimeSlideView target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or is not a TextView; the quoted field names go
    // into the error message.
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeSlideView target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentTime = null;
    target.timeInfo = null;
  }
}
