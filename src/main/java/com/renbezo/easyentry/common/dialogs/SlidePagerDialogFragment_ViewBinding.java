/*
 * Binds SlidePagerDialogFragment's four view fields from the inflated dialog view;
 * ButterKnife.bind finds this class by its name and runs the constructor. Each lookup throws if
 * the id is missing or the view has a different type.
 */
package com.renbezo.easyentry.common.dialogs;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.views.AutoScrollViewPager;
import com.renbezo.easyentry.common.views.CirclePageIndicator;

public class SlidePagerDialogFragment_ViewBinding implements Unbinder {
  private SlidePagerDialogFragment target;

  public SlidePagerDialogFragment_ViewBinding(SlidePagerDialogFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AutoScrollViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.headerHolder = Utils.findRequiredViewAsType(source, R.id.header_holder, "field 'headerHolder'", FrameLayout.class);
    target.contentHolder = Utils.findRequiredViewAsType(source, R.id.content_holder, "field 'contentHolder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SlidePagerDialogFragment target = this.target;
    // unbind works only once: it nulls the fields and the target, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndicator = null;
    target.headerHolder = null;
    target.contentHolder = null;
  }
}
