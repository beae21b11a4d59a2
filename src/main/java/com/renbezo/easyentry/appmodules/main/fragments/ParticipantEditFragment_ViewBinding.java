/*
 * Binds each view field of the participant edit fragment by id and fails if any required view is
 * missing or has the wrong type. unbind sets all nine fields back to null so the fragment stops
 * referring to its destroyed layout, and a second call throws IllegalStateException.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.views.edit.AddressEditView;
import com.renbezo.easyentry.appmodules.main.views.edit.UserDataEditView;
import com.renbezo.easyentry.common.views.SuperDropdown;

public class ParticipantEditFragment_ViewBinding implements Unbinder {
  private ParticipantEditFragment target;

  public ParticipantEditFragment_ViewBinding(ParticipantEditFragment target, View source) {
    // The target is kept only so that unbind knows which fragment's fields to clear.
    this.target = target;

    // Each lookup throws and names the field in its description if the id is missing from the
    // layout or the view is not of the requested type.
    target.salutationSpinner = Utils.findRequiredViewAsType(source, R.id.drop_down_salutation, "field 'salutationSpinner'", SuperDropdown.class);
    target.titleExitText = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'titleExitText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.edit_lastname, "field 'lastNameEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.edit_firstname, "field 'firstNameEditText'", EditText.class);
    target.companyEditText = Utils.findRequiredViewAsType(source, R.id.edit_company, "field 'companyEditText'", EditText.class);
    target.addressEditView = Utils.findRequiredViewAsType(source, R.id.edit_buyer_address, "field 'addressEditView'", AddressEditView.class);
    target.attendeeUserDataEditView = Utils.findRequiredViewAsType(source, R.id.header_participant_additional_info, "field 'attendeeUserDataEditView'", UserDataEditView.class);
    target.buyerUserDataEditView = Utils.findRequiredViewAsType(source, R.id.header_buyer_additional_info, "field 'buyerUserDataEditView'", UserDataEditView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.image_profile, "field 'profileImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ParticipantEditFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even a partly finished unbind counts as done.
    this.target = null;

    target.salutationSpinner = null;
    target.titleExitText = null;
    target.lastNameEditText = null;
    target.firstNameEditText = null;
    target.companyEditText = null;
    target.addressEditView = null;
    target.attendeeUserDataEditView = null;
    target.buyerUserDataEditView = null;
    target.profileImage = null;
  }
}
