/*
 * Edits an Address in place through text fields and three dropdowns for country, US state and
 * salutation. setContent rebuilds the dropdown adapters, stores the given Address, fills every
 * widget from it and only then attaches listeners, so later user edits write straight into that
 * same Address object while the initial fill does not. Text watchers are tracked in textWatchers
 * so a later setContent can detach them before loading another address. isFieldsValid checks only
 * email, first name and last name, marking each failing field with an error.
 */
package com.renbezo.easyentry.appmodules.main.views.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.USStates;
import com.renbezo.easyentry.common.utils.ViewUtils;
import com.renbezo.easyentry.common.utils.XingValidator;
import com.renbezo.easyentry.common.utils.XingValueConverter;
import com.renbezo.easyentry.common.views.SuperDropdown;

import java.util.ArrayList;
import java.util.Arrays;

public class AddressEditView extends LinearLayout {

    @BindView(R.id.edit_address_zipcode)
    EditText zipCodeEditText;

    @BindView(R.id.edit_address_city)
    EditText cityEditText;

    @BindView(R.id.edit_address_state)
    SuperDropdown stateSpinner;

    @BindView(R.id.edit_address_country)
    SuperDropdown countrySpinner;

    @BindView(R.id.edit_address_telephone)
    EditText telephoneEditText;

    @BindView(R.id.edit_address_email)
    EditText emailEditText;

    @BindView(R.id.edit_address_street)
    EditText streetOneEditText;

    @BindView(R.id.edit_address_street2)
    EditText streetTwoEditText;

    @BindView(R.id.edit_address_company)
    EditText companyEditText;

    @BindView(R.id.edit_address_firstname)
    EditText firstNameEditText;

    @BindView(R.id.edit_address_lastname)
    EditText lastNameEditText;

    @BindView(R.id.edit_address_salutation)
    SuperDropdown salutationSpinner;

    @BindView(R.id.edit_address_title)
    EditText titleEditText;

    @BindView(R.id.edit_address_vat_id)
    EditText vatIDEditText;

    @BindView(R.id.edit_address_reference_no)
    EditText referenceNoEditText;

    /**
     * The Address being edited; listeners assign its fields directly, so the caller sees changes
     * on the object it passed to setContent.
     */
    private Address mAddress;

    private ArrayList<String> listOfCountries = new ArrayList<>();

    private ArrayAdapter countryAdapter;

    private ArrayAdapter stateAdapter;

    private ArrayAdapter salutationAdapter;

    private USStates usStates;

    /**
     * Every GenericTextWatcher adds itself here on construction, letting setContent remove all of
     * them before attaching new ones.
     */
    private final ArrayList<GenericTextWatcher> textWatchers = new ArrayList<>();

    public AddressEditView(Context context) {
        super(context);
        initLayout();
    }

    public AddressEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AddressEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_address_edit_layout, this);
        // Binds the annotated fields to children of this view; it must run after the inflate so
        // those children exist.
        ButterKnife.bind(this);
    }

    /**
     * Creates new adapters on every call, so each setContent starts the dropdowns from fresh
     * lists; the state adapter takes the USStates object itself as its item list.
     */
    public void init(){
        usStates = new USStates(getContext());
        // Replaces the initial empty list with the converter's country names.
        listOfCountries = XingValueConverter.getListOfCountries();
        countryAdapter = new ArrayAdapter<String>(getContext(), R.layout.listitem_single_choice_black, listOfCountries);
        countrySpinner.setAdapter(countryAdapter);
        stateAdapter = new ArrayAdapter<USStates.State>(getContext(), R.layout.listitem_single_choice_black, usStates);
        stateSpinner.setAdapter(stateAdapter);

        // Salutation items come from the salutation_array resource in its declared order.
        salutationAdapter = new ArrayAdapter<>(getContext(), R.layout.listitem_single_choice_black, Arrays.asList(getResources().getStringArray(R.array.salutation_array)));
        salutationSpinner.setAdapter(salutationAdapter);
    }


    /**
     * Requires a non-null address, since its country is read right away.
     */
    public void setContent(Address address) {
        init();
        // Detaching old watchers first keeps the text assignments below from writing into the
        // previous Address and keeps each field from collecting duplicate watchers.
        for (GenericTextWatcher watcher : textWatchers) watcher.view.removeTextChangedListener(watcher);
        textWatchers.clear();
        mAddress = address;
        // The stored code is converted to a display name so it can match an item in the country
        // list.
        countrySpinner.setSelection(XingValueConverter.getCountry(mAddress.country));

        // The US check ignores case and surrounding spaces, so " us " and "US" both show the state
        // dropdown; any other or empty country hides it.
        if(!TextUtils.isEmpty(address.country) && address.country.toLowerCase().trim().equals("us")) {
            stateSpinner.setVisibility(View.VISIBLE);
            stateSpinner.setSelection(usStates.getStateName(mAddress.state));
        }
        else {
            stateSpinner.setVisibility(View.GONE);
        }

        // A null salutation selects index -1 instead of being converted.
        if(mAddress.salutation == null) salutationSpinner.setSelection(-1);
        else salutationSpinner.setSelection(XingValueConverter.getSalutation(getContext(), mAddress.salutation));


        // Set text if not null
        ViewUtils.setTextWithNullCheck(titleEditText, mAddress.title);
        ViewUtils.setTextWithNullCheck(firstNameEditText, mAddress.firstName);
        ViewUtils.setTextWithNullCheck(lastNameEditText, mAddress.lastName);
        ViewUtils.setTextWithNullCheck(companyEditText, mAddress.company);
        ViewUtils.setTextWithNullCheck(streetOneEditText, mAddress.street);
        ViewUtils.setTextWithNullCheck(streetTwoEditText, mAddress.street2);
        ViewUtils.setTextWithNullCheck(zipCodeEditText, mAddress.zipCode);
        ViewUtils.setTextWithNullCheck(cityEditText, mAddress.city);
        ViewUtils.setTextWithNullCheck(telephoneEditText, mAddress.telephone);
        ViewUtils.setTextWithNullCheck(emailEditText, mAddress.email);
        ViewUtils.setTextWithNullCheck(vatIDEditText, mAddress.vatId);
        ViewUtils.setTextWithNullCheck(referenceNoEditText, mAddress.referenceNo);

        // Attached last so that the programmatic text filling above does not run through the
        // watchers.
        addListeners();
    }

    /**
     * Adds one new watcher per text field on each call; calling it outside setContent stacks
     * watchers that only the next setContent removes.
     */
    public void addListeners() {

        titleEditText.addTextChangedListener(new GenericTextWatcher(titleEditText));
        firstNameEditText.addTextChangedListener(new GenericTextWatcher(firstNameEditText));
        lastNameEditText.addTextChangedListener(new GenericTextWatcher(lastNameEditText));
        companyEditText.addTextChangedListener(new GenericTextWatcher(companyEditText));
        streetOneEditText.addTextChangedListener(new GenericTextWatcher(streetOneEditText));
        streetTwoEditText.addTextChangedListener(new GenericTextWatcher(streetTwoEditText));
        zipCodeEditText.addTextChangedListener(new GenericTextWatcher(zipCodeEditText));
        cityEditText.addTextChangedListener(new GenericTextWatcher(cityEditText));
        telephoneEditText.addTextChangedListener(new GenericTextWatcher(telephoneEditText));
        vatIDEditText.addTextChangedListener(new GenericTextWatcher(vatIDEditText));
        referenceNoEditText.addTextChangedListener(new GenericTextWatcher(referenceNoEditText));
        emailEditText.addTextChangedListener(new GenericTextWatcher(emailEditText));

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items of the country adapter are display names, so the name must be converted
                // back to a code before storing.
                String country = (String) parent.getItemAtPosition(position);
                // Set the 2-letter code, for example in case of USA "US"
                mAddress.country = XingValueConverter.getCountryCode(country);

                // For a non-US choice the stored state is blanked and the adapter is set again,
                // which drops the previous state selection; switching from US to Germany, for
                // example, leaves state as an empty string.
                if(!TextUtils.isEmpty(mAddress.country) && mAddress.country.toLowerCase().trim().equals("us")){
                    stateSpinner.setVisibility(View.VISIBLE);
                }
                else {
                    mAddress.state = "";
                    stateSpinner.setVisibility(View.GONE);
                    stateSpinner.setAdapter(stateAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        salutationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the dropdown's own selection rather than the position argument; a negative
                // selection stores null so the address holds no salutation.
                if(salutationSpinner.getSelection() >= 0)
                    mAddress.salutation = salutationSpinner.getSelection();
                else mAddress.salutation = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only State items are stored, as their CODE; any other item leaves the stored
                // state unchanged.
                if(parent.getItemAtPosition(position) instanceof USStates.State) {
                    USStates.State state = (USStates.State) parent.getItemAtPosition(position);
                    mAddress.state = state.CODE;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * One watcher per text field; it maps its field's id to the matching Address property on every
     * text change.
     */
    private class GenericTextWatcher implements TextWatcher {

        private final TextView view;

        public GenericTextWatcher(TextView view) {
            this.view = view;
            // Registration happens in the constructor, so every watcher built by addListeners can
            // be removed later.
            textWatchers.add(this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();

            // Changes arriving while no Address is loaded are dropped.
            if (mAddress != null) {
                switch (view.getId()) {
                    case R.id.edit_address_company:
                        mAddress.company = text;
                        break;
                    case R.id.edit_address_email:
                        // An invalid email shows an error on the field but is still stored in the
                        // Address below.
                        boolean isEmailValid = XingValidator.isEmailValid(view.getText().toString());
                        if(!isEmailValid) {
                            view.setError(getContext().getString(R.string.participant_email_not_valid));
                        } else {
                            view.setError(null);
                        }
                        mAddress.email = text;
                        break;
                    case R.id.edit_address_firstname:
                        mAddress.firstName = text;
                        break;
                    case R.id.edit_address_lastname:
                        mAddress.lastName = text;
                        break;
                    case R.id.edit_address_zipcode:
                        mAddress.zipCode = text;
                        break;
                    case R.id.edit_address_city:
                        mAddress.city = text;
                        break;
                    case R.id.edit_address_telephone:
                        mAddress.telephone = text;
                        break;

                    case R.id.edit_address_street:
                        mAddress.street = text;
                        break;

                    case R.id.edit_address_street2:
                        mAddress.street2 = text;
                        break;
                    case R.id.edit_address_title:
                        mAddress.title = text;
                        break;
                    case R.id.edit_address_vat_id:
                        mAddress.vatId = text;
                        break;
                    case R.id.edit_address_reference_no:
                        mAddress.referenceNo = text;
                        break;
                    default:
                        // Reaching here means a watcher was attached to a view whose id has no
                        // case above; the message names the view class, id and text.
                        throw new RuntimeException("The changes of the " + view.getClass().getSimpleName()
                                + " (id: " + view.getId() + ";text: " + view.getText()
                                + ") are not processed by " + GenericTextWatcher.class.getSimpleName() + ".");
                }
            }
        }
    };

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Checks the current widget text, not mAddress, and runs all three checks without stopping
     * early so every failing field gets its error. An empty email and empty first name, for
     * example, give errors = 2, set both messages, clear the last-name error and return false.
     */
    public boolean isFieldsValid() {
        int errors = 0;
        // eMail
        boolean isEmailValid = !TextUtils.isEmpty(emailEditText.getText().toString());
        isEmailValid = isEmailValid && XingValidator.isEmailValid(emailEditText.getText().toString());
        if(isEmailValid) {
            emailEditText.setError(null);
        }
        else {
            errors++;
            emailEditText.setError(getContext().getString(R.string.participant_email_not_valid));
        }

        // FirstName
        boolean isFirstNameValid = !TextUtils.isEmpty(firstNameEditText.getText().toString());
        if(!isFirstNameValid) {
            errors++;
            firstNameEditText.setError(getContext().getString(R.string.participant_field_not_field));
        }
        else {
            firstNameEditText.setError(null);
        }

        // LastName
        boolean isLastNameValid = !TextUtils.isEmpty(lastNameEditText.getText().toString());
        if(!isLastNameValid) {
            errors++;
            lastNameEditText.setError(getContext().getString(R.string.participant_field_not_field));
        }
        else {
            lastNameEditText.setError(null);
        }
        return (errors == 0);
    }
}
