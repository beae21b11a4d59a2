/*
 * Connects a SummaryExpandView to its inflated layout by looking up each annotated child by id,
 * and disconnects it again in unbind. Typed lookups throw an exception naming the field when the
 * id is missing or the view has another class. dragView and centerView use the untyped lookup, so
 * any View class is accepted for them.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class SummaryExpandView_ViewBinding implements Unbinder {
  private SummaryExpandView target;

  @UiThread
  public SummaryExpandView_ViewBinding(SummaryExpandView target) {
    // The target itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public SummaryExpandView_ViewBinding(SummaryExpandView target, View source) {
    this.target = target;

    target.expandView = Utils.findRequiredViewAsType(source, R.id.summary_expandable_view, "field 'expandView'", LinearLayout.class);
    target.dragView = Utils.findRequiredView(source, R.id.summary_handler, "field 'dragView'");
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_step_button, "field 'nextButton'", Button.class);
    target.totalPriceText = Utils.findRequiredViewAsType(source, R.id.summary_handle_text, "field 'totalPriceText'", TextView.class);
    target.arrowImage = Utils.findRequiredViewAsType(source, R.id.summary_handle_arrow, "field 'arrowImage'", ImageView.class);
    target.summaryContentView = Utils.findRequiredViewAsType(source, R.id.summary_content, "field 'summaryContentView'", SummaryContentView.class);
    target.centerView = Utils.findRequiredView(source, R.id.center, "field 'centerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call; after the first call, every bound field of the target is null.
    SummaryExpandView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandView = null;
    target.dragView = null;
    target.nextButton = null;
    target.totalPriceText = null;
    target.arrowImage = null;
    target.summaryContentView = null;
    target.centerView = null;
  }
}
