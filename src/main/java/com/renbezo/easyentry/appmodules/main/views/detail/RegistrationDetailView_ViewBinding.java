/*
 * Connects the fields of a RegistrationDetailView to the widgets found by id under a source view,
 * and releases them on unbind. Each lookup goes through ButterKnife's required-view helpers, so a
 * missing id stops construction with an exception, and the description string names the field in
 * that message. Unbind nulls the same seven fields and succeeds only once per binding.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class RegistrationDetailView_ViewBinding implements Unbinder {
  private RegistrationDetailView target;

  public RegistrationDetailView_ViewBinding(RegistrationDetailView target) {
    // Uses the view itself as the search root, for when its children are already inflated into it.
    this(target, target);
  }

  public RegistrationDetailView_ViewBinding(RegistrationDetailView target, View source) {
    this.target = target;

    target.registrationDateView = Utils.findRequiredViewAsType(source, R.id.registration_date, "field 'registrationDateView'", TextView.class);
    target.paidDateView = Utils.findRequiredViewAsType(source, R.id.paid_date, "field 'paidDateView'", TextView.class);
    target.cancelDateView = Utils.findRequiredViewAsType(source, R.id.cancelled_date, "field 'cancelDateView'", TextView.class);
    target.registrationDateIcon = Utils.findRequiredViewAsType(source, R.id.image_registration_date, "field 'registrationDateIcon'", ImageView.class);
    target.paidDateIcon = Utils.findRequiredViewAsType(source, R.id.image_paid_date, "field 'paidDateIcon'", ImageView.class);
    // Kept as a plain View, so no type check is made for this container.
    target.cancellationView = Utils.findRequiredView(source, R.id.cancelled_date_container, "field 'cancellationView'");
    target.paidDateLayout = Utils.findRequiredViewAsType(source, R.id.paid_date_layout, "field 'paidDateLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RegistrationDetailView target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registrationDateView = null;
    target.paidDateView = null;
    target.cancelDateView = null;
    target.registrationDateIcon = null;
    target.paidDateIcon = null;
    target.cancellationView = null;
    target.paidDateLayout = null;
  }
}
