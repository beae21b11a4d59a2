/*
 * Shows a participant's buyer address in an inflated layout. The constructors inflate the layout
 * and bind the header, setViewTitle fills the header, and setBuyerAddress copies each address
 * field into its own row, first converting the salutation, state and country values to display
 * text.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.USStates;
import com.renbezo.easyentry.common.utils.ViewUtils;
import com.renbezo.easyentry.common.utils.XingValueConverter;

public class AddressDetailView extends LinearLayout {

    @BindView(R.id.header_buyer_address)
    TextView titleTextView;

    public AddressDetailView(Context context) {
        super(context);
        initLayout();
    }

    public AddressDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AddressDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up header_buyer_address
     * among the inflated children.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_participant_detail_buyer_address, this);
        ButterKnife.bind(this);
    }

    public void setViewTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * The int is a string resource id resolved through the context, not a number to display.
     */
    public void setViewTitle(int title) {
        titleTextView.setText(getContext().getString(title));
    }

    /**
     * A null address leaves every row as it was, including values from an earlier call.
     */
    public void setBuyerAddress(Address buyerAddress) {
        if(buyerAddress != null) {
            // The stored salutation value is turned into text for the current context before it is
            // shown.
            String salutation = XingValueConverter.getSalutation(getContext(), buyerAddress.salutation);
            ViewUtils.setText(findViewById(R.id.address_salutation), salutation);
            ViewUtils.setText(findViewById(R.id.address_title), buyerAddress.title);
            ViewUtils.setText(findViewById(R.id.address_firstname), buyerAddress.firstName);
            ViewUtils.setText(findViewById(R.id.address_lastname), buyerAddress.lastName);
            ViewUtils.setText(findViewById(R.id.address_email), buyerAddress.email);
            ViewUtils.setText(findViewById(R.id.address_company), buyerAddress.company);
            ViewUtils.setText(findViewById(R.id.address_telephone), buyerAddress.telephone);
            // The address lines use setTextOrHide, with a TextView cast, while the contact and
            // identity rows use setText.
            ViewUtils.setTextOrHide((TextView) findViewById(R.id.address_street), buyerAddress.street);
            ViewUtils.setTextOrHide((TextView) findViewById(R.id.address_street2), buyerAddress.street2);
            ViewUtils.setTextOrHide((TextView) findViewById(R.id.address_city), buyerAddress.getZipCodeAndCity());
            // A new USStates is built on each call to map the stored state value to its name.
            ViewUtils.setTextOrHide((TextView) findViewById(R.id.address_state), new USStates(getContext()).getStateName(buyerAddress.state));
            ViewUtils.setTextOrHide((TextView) findViewById(R.id.address_country), XingValueConverter.getCountry(buyerAddress.country));
            ViewUtils.setText(findViewById(R.id.address_vat_id), buyerAddress.vatId);
            ViewUtils.setText(findViewById(R.id.address_reference_number), buyerAddress.referenceNo);
        }
    }

}
