/*
 * Wires the views of an AddressEditView layout into the view's fields and clears them again, as a
 * Butter Knife Unbinder. The two-argument constructor looks up each view by resource id under
 * source and casts it to the field's declared type. unbind later nulls the same fields and can run
 * only once. The one-argument form searches the target itself, so the target must already contain
 * the inflated layout.
 */
package com.renbezo.easyentry.appmodules.main.views.edit;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.views.SuperDropdown;

public class AddressEditView_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private AddressEditView target;

  public AddressEditView_ViewBinding(AddressEditView target) {
    // The target serves as both the object whose fields are set and the root searched for the ids.
    this(target, target);
  }

  public AddressEditView_ViewBinding(AddressEditView target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife throws if the id is absent or the view has another
    // type, and the quoted text names the field in that error.
    target.salutationSpinner = Utils.findRequiredViewAsType(source, R.id.edit_address_salutation, "field 'salutationSpinner'", SuperDropdown.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_title, "field 'titleEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_firstname, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_lastname, "field 'lastNameEditText'", EditText.class);
    target.companyEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_company, "field 'companyEditText'", EditText.class);
    target.streetOneEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_street, "field 'streetOneEditText'", EditText.class);
    target.streetTwoEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_street2, "field 'streetTwoEditText'", EditText.class);
    target.zipCodeEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_zipcode, "field 'zipCodeEditText'", EditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_city, "field 'cityEditText'", EditText.class);
    // The salutation, state and country fields are SuperDropdown; every other field here is an
    // EditText.
    target.stateSpinner = Utils.findRequiredViewAsType(source, R.id.edit_address_state, "field 'stateSpinner'", SuperDropdown.class);
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.edit_address_country, "field 'countrySpinner'", SuperDropdown.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_email, "field 'emailEditText'", EditText.class);
    target.telephoneEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_telephone, "field 'telephoneEditText'", EditText.class);
    target.vatIDEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_vat_id, "field 'vatIDEditText'", EditText.class);
    target.referenceNoEditText = Utils.findRequiredViewAsType(source, R.id.edit_address_reference_no, "field 'referenceNoEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    AddressEditView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    // Nulling each field drops the target's references to the views.
    target.salutationSpinner = null;
    target.titleEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.companyEditText = null;
    target.streetOneEditText = null;
    target.streetTwoEditText = null;
    target.zipCodeEditText = null;
    target.cityEditText = null;
    target.stateSpinner = null;
    target.countrySpinner = null;
    target.emailEditText = null;
    target.telephoneEditText = null;
    target.vatIDEditText = null;
    target.referenceNoEditText = null;
  }
}
