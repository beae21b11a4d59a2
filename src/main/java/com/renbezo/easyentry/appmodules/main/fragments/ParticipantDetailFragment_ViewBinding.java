/*
 * Binds the participant detail fragment to its layout after the parent binding has bound its own
 * views. Each required view is looked up by id, cast to the field's declared type and stored in
 * the fragment. The profile image also gets a debounced click listener that forwards to
 * onProfileClicked. unbind reverses all of this: it nulls every field, detaches the click listener
 * and then lets the parent clear its part, and a second unbind throws IllegalStateException.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.views.detail.AddressDetailView;
import com.renbezo.easyentry.appmodules.main.views.detail.CategoryDetailView;
import com.renbezo.easyentry.appmodules.main.views.detail.PrintOptionView;
import com.renbezo.easyentry.appmodules.main.views.detail.RegistrationDetailView;
import com.renbezo.easyentry.appmodules.main.views.detail.UserDataDetailView;

public class ParticipantDetailFragment_ViewBinding extends TicketingFragment_ViewBinding {
  private ParticipantDetailFragment target;

  /**
   * Holds the profile image view so that unbind can still remove its click listener after the
   * fragment's profileImage field has been set to null.
   */
  private View profileImageClickView;

  public ParticipantDetailFragment_ViewBinding(final ParticipantDetailFragment target,
      View source) {
    // The parent binds the inherited fields first, so this constructor only covers the fields the
    // detail fragment declares itself.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception that includes the quoted description if the
    // id is missing from the layout or the view has another type.
    target.buyerAddress = Utils.findRequiredViewAsType(source, R.id.buyer_address_view, "field 'buyerAddress'", AddressDetailView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.checkBoxValidate = Utils.findRequiredViewAsType(source, R.id.checkbox_validate, "field 'checkBoxValidate'", CheckBox.class);
    // Although the field is named like a checkbox, it is bound as a Button, so the layout view
    // must be a Button or a subclass of it.
    target.checkBoxPay = Utils.findRequiredViewAsType(source, R.id.checkbox_pay, "field 'checkBoxPay'", Button.class);
    target.attendeeUserDataDetailView = Utils.findRequiredViewAsType(source, R.id.attendee_user_data, "field 'attendeeUserDataDetailView'", UserDataDetailView.class);
    target.buyerUserDataDetailView = Utils.findRequiredViewAsType(source, R.id.buyer_user_data, "field 'buyerUserDataDetailView'", UserDataDetailView.class);
    target.registrationDetailView = Utils.findRequiredViewAsType(source, R.id.registration_data_view, "field 'registrationDetailView'", RegistrationDetailView.class);
    target.printOptionView = Utils.findRequiredViewAsType(source, R.id.print_option_view, "field 'printOptionView'", PrintOptionView.class);
    target.categoryDetailView = Utils.findRequiredViewAsType(source, R.id.category_detail_view, "field 'categoryDetailView'", CategoryDetailView.class);
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewContainer'", FrameLayout.class);
    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
    target.expandedImageView = Utils.findRequiredViewAsType(source, R.id.expanded_image, "field 'expandedImageView'", ImageView.class);
    // A single lookup serves both the field and the click handler, so the description names both
    // in case the view is missing.
    view = Utils.findRequiredView(source, R.id.image_profile, "field 'profileImage' and method 'onProfileClicked'");
    target.profileImage = Utils.castView(view, R.id.image_profile, "field 'profileImage'", ImageView.class);
    profileImageClickView = view;
    // The debouncing listener ignores a click that comes too soon after another one, so a quick
    // double tap calls onProfileClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProfileClicked(clickedView);
      }
    });
    target.participantEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'participantEmail'", TextView.class);
    target.participantCompany = Utils.findRequiredViewAsType(source, R.id.company_of_participant, "field 'participantCompany'", TextView.class);
    target.participantName = Utils.findRequiredViewAsType(source, R.id.participant_name, "field 'participantName'", TextView.class);
  }

  @Override
  public void unbind() {
    ParticipantDetailFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyerAddress = null;
    target.progressBar = null;
    target.checkBoxValidate = null;
    target.checkBoxPay = null;
    target.attendeeUserDataDetailView = null;
    target.buyerUserDataDetailView = null;
    target.registrationDetailView = null;
    target.printOptionView = null;
    target.categoryDetailView = null;
    target.viewContainer = null;
    target.contentView = null;
    target.expandedImageView = null;
    target.profileImage = null;
    target.participantEmail = null;
    target.participantCompany = null;
    target.participantName = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the profile
    // view no longer holds the fragment alive.
    profileImageClickView.setOnClickListener(null);
    profileImageClickView = null;

    // The parent unbinds last, after this class has cleared its own fields and listener.
    super.unbind();
  }
}
