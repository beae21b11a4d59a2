/*
 * Connects a TutorialPageView to its inflated layout. It looks up each required child view by id
 * and stores it in the target's fields, then routes checkbox changes to onCheckedChange and clicks
 * on the hide text to onTextClicked. unbind undoes all of this by clearing the fields and
 * listeners, and it may run only once. Binding must happen after the layout holding these ids is
 * inflated into the source view, or the required lookups fail.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TutorialPageView_ViewBinding implements Unbinder {
  private TutorialPageView target;

  private View checkBoxView;
  private View textHideView;

  @UiThread
  public TutorialPageView_ViewBinding(TutorialPageView target) {
    // The target itself is the view to search, since the page inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public TutorialPageView_ViewBinding(final TutorialPageView target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.ordered_list, "field 'list'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.textInformation = Utils.findRequiredViewAsType(source, R.id.text_tutorial_info, "field 'textInformation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkbox_hide_tutorial, "field 'checkBox' and method 'onCheckedChange'");
    target.checkBox = Utils.castView(view, R.id.checkbox_hide_tutorial, "field 'checkBox'", CheckBox.class);
    // Kept so that unbind can remove the change listener later.
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
      }
    });
    target.interactionContainer = Utils.findRequiredViewAsType(source, R.id.interaction_container, "field 'interactionContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.text_tutorial_hide, "method 'onTextClicked'");
    textHideView = view;
    // The debouncing listener filters rapid repeat clicks before calling onTextClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialPageView target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind fails here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.list = null;
    target.container = null;
    target.textInformation = null;
    target.checkBox = null;
    target.interactionContainer = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    textHideView.setOnClickListener(null);
    textHideView = null;
  }
}
