/*
 * Renders a list of UserData entries as rows under a titled header, choosing per entry type how
 * the value is formatted. setUserDataToView clears the row container, sorts the list, and
 * dispatches each entry to addSingleLine, addDropDown or addAddress, each of which inflates one
 * row layout into placeHolder. An address row parses its value as JSON into an Address and fills
 * it through setUserDataAddress. Views are bound by initLayout, which every constructor calls,
 * before any setter runs, and a null or empty list hides the whole view instead of showing an
 * empty header.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.USStates;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.utils.ViewUtils;
import com.renbezo.easyentry.common.utils.XingValueConverter;

import java.util.Collections;
import java.util.List;

public class UserDataDetailView extends LinearLayout {

    /**
     * Container that receives one inflated row per displayed entry; emptied at the start of each
     * non-empty setUserDataToView call.
     */
    @BindView(R.id.header_place_holder)
    LinearLayout placeHolder;

    @BindView(R.id.user_data_header)
    TextView titleTextView;

    public UserDataDetailView(Context context) {
        super(context);
        initLayout();
    }

    public UserDataDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public UserDataDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_user_data_detail_layout, this);
        // Must follow the inflate: the binding looks up placeHolder and titleTextView among the
        // children just attached to this view.
        ButterKnife.bind(this, this);
    }

    public void setViewTitle(String viewTitle) {
        this.titleTextView.setText(viewTitle);
    }

    /**
     * Resolves a string resource id from the current context; an unknown id makes getString throw.
     */
    public void setViewTitle(int viewTitleId) {
        String title = getContext().getString(viewTitleId);
        this.titleTextView.setText(title);
    }

    public void setUserDataToView(List<UserData> userDataList, int participantId) {
        // Returns before removeAllViews, so rows from an earlier call stay in placeHolder, only
        // hidden along with the view.
        if (userDataList == null || userDataList.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        placeHolder.removeAllViews();
        // Sorts the caller's list in place by UserData's natural order, so rows follow that
        // comparison rather than the input order.
        Collections.sort(userDataList);
        for (UserData userData : userDataList) {
            String title = userData.title;
            // This runs for every entry before the switch; a value that is not a String becomes
            // null here, while types that pass userData.value on directly still get the original.
            String value = userData.value instanceof String ? (String) userData.value : null;
            // Switching on a String needs a non-null type, otherwise a NullPointerException is
            // thrown; each case picks a converter, and a product entry adds no row.
            switch (userData.type) {
                case "date":
                case "birthday":
                    addSingleLine(title, XingValueConverter.getFormattedDate(getContext(),userData.value), userData.type);
                    break;
                case "datetime":
                    addSingleLine(title, XingValueConverter.getFormattedDateTime(getContext(),userData.value), userData.type);
                    break;
                case "country":
                    addSingleLine(title, XingValueConverter.getCountry(value), userData.type);
                    break;
                case "gender":
                    addSingleLine(title, XingValueConverter.getGender(getContext(),userData.value), userData.type);
                    break;
                case "checkbox":
                    addSingleLine(title, XingValueConverter.getBooleanText(getContext(),userData.value), userData.type);
                    break;
                case "address":
                    addAddress(title, userData.value);
                    break;
                case "product":
                    // Do not add products. Ignore for now.
                    break;
                case "dropdown":
                    addDropDown(title, value);
                    break;
                default:
                    addSingleLine(title, value, userData.type);
                    break;
            }
        }
        // Shown again here because an earlier empty list may have set it to GONE.
        setVisibility(View.VISIBLE);
    }

    private void addDropDown(String title, String value) {
        // Inflating with placeHolder as parent but attachToRoot false gives the row the
        // container's layout params; addView then attaches it once.
        RelativeLayout rowView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_paticipant_detail_information, placeHolder, false);
        TextView titleView = (TextView) rowView.findViewById(R.id.title);
        titleView.setText(title);
        TextView subtitleView = (TextView) rowView.findViewById(R.id.subtitle);
        subtitleView.setText(value);
        placeHolder.addView(rowView);
    }

    /**
     * Builds one title/subtitle row; type only decides whether the subtitle turns web addresses
     * into links.
     */
    private void addSingleLine(String title, String content, String type) {
        RelativeLayout rowView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_paticipant_detail_information, placeHolder, false);
        TextView titleView = (TextView) rowView.findViewById(R.id.title);
        titleView.setText(title);
        TextView subtitleView = (TextView) rowView.findViewById(R.id.subtitle);
        switch (type) {
            case "url":
            case "file":
            case "photo":
                // The mask must be set before setText, since links are found when text is
                // assigned; a url entry holding an https address becomes tappable, while a text
                // entry with the same content stays plain.
                subtitleView.setAutoLinkMask(Linkify.WEB_URLS);
                break;
        }
        subtitleView.setText(content);
        placeHolder.addView(rowView);
    }

    private void addAddress(String title, Object value) {
        // A value that is not a String, including null, adds no row at all, not even the title.
        if (value instanceof String) {
            RelativeLayout addressDetailView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_participant_detail_address, placeHolder, false);
            final TextView addressTitle = (TextView) addressDetailView.findViewById(R.id.address_title);
            addressTitle.setText(title);

            final String json = (String) value;
            final Gson gson = new Gson();
            // Malformed JSON makes Gson throw JsonSyntaxException, which propagates out of
            // setUserDataToView.
            final Address address = gson.fromJson(json, Address.class);

            // A null address leaves the row's detail fields untouched, but the titled row is still
            // added.
            setUserDataAddress(addressDetailView, address);

            placeHolder.addView(addressDetailView);
        }
    }

    private void setUserDataAddress(View rootView, Address address) {
        if (address != null) {
            TextView addressNameView = (TextView) rootView.findViewById(R.id.address_name);
            // The name line is composed from four parts by ViewUtils; every other field maps to
            // one TextView through setTextOrHide.
            ViewUtils.setNameToTextView(getContext(), addressNameView, address.firstName, address.lastName, address.salutation, address.title);
            TextView addressEmailView = (TextView) rootView.findViewById(R.id.address_email);
            ViewUtils.setTextOrHide(addressEmailView, address.email);
            TextView addressCompanyNameView = (TextView) rootView.findViewById(R.id.address_company);
            ViewUtils.setTextOrHide(addressCompanyNameView, address.company);
            TextView addressTelephoneView = (TextView) rootView.findViewById(R.id.address_telephone);
            ViewUtils.setTextOrHide(addressTelephoneView, address.telephone);
            TextView addressStreetView = (TextView) rootView.findViewById(R.id.address_street);
            ViewUtils.setTextOrHide(addressStreetView, address.street);
            TextView addressStreet2View = (TextView) rootView.findViewById(R.id.address_street2);
            ViewUtils.setTextOrHide(addressStreet2View, address.street2);
            TextView addressZipCodeAndCityView = (TextView) rootView.findViewById(R.id.address_city);
            ViewUtils.setTextOrHide(addressZipCodeAndCityView, address.getZipCodeAndCity());
            TextView addressStateView = (TextView) rootView.findViewById(R.id.address_state);
            // The stored state code is turned into a display name by a fresh USStates built for
            // this address.
            String stateName = new USStates(getContext()).getStateName(address.state);
            ViewUtils.setTextOrHide(addressStateView, stateName);
            TextView addressCountryView = (TextView) rootView.findViewById(R.id.address_country);
            // Country is stored as a code and shown through the same converter the country entry
            // type uses.
            String localizedCountryName = XingValueConverter.getCountry(address.country);
            ViewUtils.setTextOrHide(addressCountryView, localizedCountryName);
            TextView addressVATIDView = (TextView) rootView.findViewById(R.id.address_vat_id);
            ViewUtils.setTextOrHide(addressVATIDView, address.vatId);
            TextView addressReferenceNumberView = (TextView) rootView.findViewById(R.id.address_reference_number);
            ViewUtils.setTextOrHide(addressReferenceNumberView, address.referenceNo);
        }
    }
}
