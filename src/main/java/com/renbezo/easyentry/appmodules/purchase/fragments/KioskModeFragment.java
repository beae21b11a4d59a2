/*
 * Screen that configures kiosk mode: an optional password, three printing switches, the accepted
 * payment types and two additional-info texts. onCreateView binds the layout, loads the switch
 * states from KioskSettings, adds one checkbox row per active payment type that has a kiosk label,
 * and shows the cash-info views only while the on-location box is checked. Clicks on a box or its
 * label go through onClick, which keeps selectedPaymentTypes in step with the boxes and refuses to
 * uncheck the last checked one. Activating checks the password and, on success, writes everything
 * to KioskSettings and goes back.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.ViewCollections;

import com.google.android.material.textfield.TextInputLayout;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.PurchaseConstants;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.appmodules.purchase.data.PaymentType;
import com.renbezo.easyentry.common.utils.ButterknifeUtils;

import java.util.ArrayList;
import java.util.List;

public class KioskModeFragment extends BasePurchaseFragment implements View.OnClickListener{

    public static String TAG = KioskModeFragment.class.getSimpleName();

    @BindView(value = R.id.kiosk_password_layout)
    protected TextInputLayout passwordTextLayout;
    @BindView(value = R.id.kiosk_password_repeat_layout)
    protected TextInputLayout passwordRepeatTextLayout;

    @BindView(value = R.id.kiosk_password_edit_field)
    protected EditText passwordField;
    @BindView(value = R.id.kiosk_password_repeat_edit_field)
    protected EditText passwordRepeatField;
    @BindView(value = R.id.kiosk_additional_edit_field)
    protected EditText additionalInfoField;

    @BindView(value = R.id.kiosk_payment_options)
    protected LinearLayout paymentOptionHolder;

    @BindView(value = R.id.kiosk_printing_ticket_option_switch)
    protected Switch printingTicket;
    @BindView(value = R.id.kiosk_printing_badge_option_switch)
    protected Switch printingBadge;
    @BindView(value = R.id.kiosk_printing_invoice_option_switch)
    protected Switch printingReceipt;

    @BindView(value = R.id.kiosk_additional_edit_field_cash)
    protected EditText additionalInfoFieldCash;
    /**
     * Label, input layout and input field for cash-specific info; checkCashInfoVisibility shows or
     * hides all three together.
     */
    @BindViews({R.id.kiosk_additional_info_detail_cash, R.id.kiosk_additional_edit_layout_cash, R.id.kiosk_additional_edit_field_cash} )
    List<View> cashViews;

    /**
     * One box per row built in setPaymentOptions; each box's tag is its payment type string, which
     * getCashCheckBox and onCheckboxClicked read.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Starts with every offered type because each box starts checked; storeSettings saves this
     * list, not the box states.
     */
    private List<String> selectedPaymentTypes = new ArrayList<>();

    public KioskModeFragment() {
        // Required empty public constructor
    }

    public static KioskModeFragment newInstance() {
        KioskModeFragment fragment = new KioskModeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_kiosk_mode, container, false);
        // Must precede the calls below, which all use the bound fields.
        ButterKnife.bind(this, view);

        getFragmentActivity().setSubtitle(R.string.register_kiosk_title);
        getFragmentActivity().getSummaryExpandView().show(false);

        setPrinterOptions();
        setPaymentOptions();

        // Runs after setPaymentOptions so the on-location box exists; as every box starts checked,
        // the cash views show whenever that type is offered. If it is not offered, the views keep
        // their layout visibility.
        checkCashInfoVisibility();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the cancel action on this screen when the menu contains it.
        MenuItem menuItem = menu.findItem(R.id.action_cancel);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setPrinterOptions() {
        // Each switch shows the value last saved by storeSettings.
        printingTicket.setChecked(KioskSettings.getInstance(getFragmentActivity()).getPrintingTicketStatus());
        printingBadge.setChecked(KioskSettings.getInstance(getFragmentActivity()).getPrintingBadgeStatus());
        printingReceipt.setChecked(KioskSettings.getInstance(getFragmentActivity()).getPrintingInvoiceStatus());
    }

    private void setPaymentOptions() {

        // A null list yields no rows, and the at-least-one rule in onCheckboxClicked then has no
        // boxes to act on.
        if(getFragmentActivity().getPurchaseData().getPaymentTypes() != null) {
            for (PaymentType paymentType : getFragmentActivity().getPurchaseData().getPaymentTypes()) {

                String paymentTypeText = PurchaseConstants.getPaymentTypeLabelByTypeForKioskMode(getFragmentActivity(), paymentType.type);

                // Types are skipped when inactive or when no kiosk label exists for them, so they
                // get no row and are never added to selectedPaymentTypes.
                if (!TextUtils.isEmpty(paymentTypeText) && paymentType.active) {

                    String paymentTypeValue = paymentType.type;

                    // Inflated against paymentOptionHolder for its layout params but not attached
                    // until addView below.
                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_kiosk_purchase_item, paymentOptionHolder, false);
                    CheckBox checkBox = (CheckBox) relativeLayout.findViewById(R.id.check_box);
                    checkBox.setTag(paymentType.type);
                    checkBoxes.add(checkBox);

                    selectedPaymentTypes.add(paymentTypeValue);
                    checkBox.setChecked(true);
                    checkBox.setOnClickListener(this);

                    TextView checkBoxText = (TextView) relativeLayout.findViewById(R.id.check_box_text);
                    checkBoxText.setText(paymentTypeText);
                    checkBoxText.setTag("text_" + paymentTypeValue);
                    // The keyed tag links the label to its box so onTextClicked can forward a
                    // click to it.
                    checkBoxText.setTag(R.id.check_box, checkBox);
                    checkBoxText.setOnClickListener(this);

                    paymentOptionHolder.addView(relativeLayout);

                }

            }
        }

    }

    @OnClick(value = R.id.kiosk_activate_button)
    @Optional
    public void onActivateClicked(View view) {
        onNextClicked();
    }

    /**
     * Writes the current UI state; the cash info text is saved even while its views are hidden.
     */
    private void storeSettings() {
        KioskSettings.getInstance(getFragmentActivity()).setPrintingTicketStatus(printingTicket.isChecked());
        KioskSettings.getInstance(getFragmentActivity()).setPrintingBadgeStatus(printingBadge.isChecked());
        KioskSettings.getInstance(getFragmentActivity()).setPrintingInvoiceStatus(printingReceipt.isChecked());
        KioskSettings.getInstance(getFragmentActivity()).setPaymentType(selectedPaymentTypes);
        KioskSettings.getInstance(getFragmentActivity()).setAdditionalInfo(additionalInfoField.getText().toString());
        KioskSettings.getInstance(getFragmentActivity()).setAdditionalInfoCash(additionalInfoFieldCash.getText().toString());
    }

    /**
     * Both fields empty clears the stored password and passes. Only one filled sets the error on
     * the empty field's layout; both filled but different sets it on the repeat layout; equal
     * values are stored at once. For example, "abc" and "" fails with the error under the repeat
     * field, and nothing is stored.
     */
    private boolean validatePassword() {
        String password = passwordField.getText().toString();
        String passwordRepeat = passwordRepeatField.getText().toString();

        if(TextUtils.isEmpty(password) && TextUtils.isEmpty(passwordRepeat)) {
            KioskSettings.getInstance(getFragmentActivity()).setPassword("");
        }else {

            if(!TextUtils.isEmpty(password) && TextUtils.isEmpty(passwordRepeat)) {
                passwordRepeatTextLayout.setError(getString(R.string.register_kiosk_password_error_not_same));
                return false;
            }else if(TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordRepeat)) {
                passwordTextLayout.setError(getString(R.string.register_kiosk_password_error_not_same));
                return false;
            }else if(!password.equals(passwordRepeat)){
                passwordRepeatTextLayout.setError(getString(R.string.register_kiosk_password_error_not_same));
                return false;
            }else {
                KioskSettings.getInstance(getFragmentActivity()).setPassword(password);
            }



        }
        return true;
    }

    @Override
    public void handleOnNextClicked() {
        // Order matters: validation may already store the password, then the activation flag and
        // the remaining settings are written before leaving the screen.
        if(validatePassword()) {
            KioskSettings.getInstance(getFragmentActivity()).setKioskModeActivationStatus(true);
            storeSettings();
            getFragmentActivity().onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Restores the shared bottom bar and home-up state when this screen comes back to the top
        // of the back stack.
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_next);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }

    /**
     * True when at least one box is checked; called after the clicked box has already toggled, so
     * its new state counts.
     */
    private boolean checkAtLeastOnePaymentTypeSelected() {
        int count = 0;

        for (CheckBox checkBox : checkBoxes) {
            if(checkBox.isChecked()) {
                count++;
            }
        }

        return count > 0;
    }

    @Override
    public void onClick(View view) {

        // CheckBox is itself a TextView, so it must be tested first or box clicks would be taken
        // for label clicks.
        if(view  instanceof CheckBox) {
            onCheckboxClicked((CheckBox)view);
        }else if(view instanceof TextView) {
            onTextClicked(view);
        }

        // Runs after either kind of click so the cash views follow the on-location box.
        checkCashInfoVisibility();

    }

    private void checkCashInfoVisibility() {
        CheckBox cashBox = getCashCheckBox();
        if (cashBox == null) {
            return;
        }

        // ViewCollections.run applies the chosen visibility action to each of the three cash
        // views.
        ViewCollections.run(cashViews, cashBox.isChecked() ? ButterknifeUtils.VISIBILE : ButterknifeUtils.GONE);
        cashBox.invalidate();
    }

    @Nullable
    private CheckBox getCashCheckBox() {
        for (CheckBox checkBox : checkBoxes) {
            // Returns null when the on-location type was not offered, and callers then leave the
            // cash views alone.
            if ("PAYMENT_TYPE_ONLOCATION".equals(checkBox.getTag())) {
                return checkBox;
            }
        }
        return null;
    }


    private void onTextClicked(View view) {
        CheckBox checkBox = (CheckBox) view.getTag(R.id.check_box);
        if (checkBox != null) {
            // performClick toggles the box and dispatches onClick for it, so the full box-click
            // path runs, and the cash visibility is refreshed a second time when control returns
            // to the label's onClick.
            checkBox.performClick();
        }
    }
    /**
     * Called after the click has toggled the box. With card and on-location both checked,
     * unchecking card leaves on-location checked, so card is removed from the list; unchecking
     * on-location next leaves none checked, so it is re-checked and the list keeps it. Checking
     * adds the type only if absent, so the list holds no duplicates.
     */
    private void onCheckboxClicked(CheckBox box) {

        String paymentType = (String) box.getTag();

        if(!box.isChecked()) {
            if(checkAtLeastOnePaymentTypeSelected()) {
                if(selectedPaymentTypes.contains(paymentType)) {
                    selectedPaymentTypes.remove(paymentType);
                }

                box.setChecked(false);
            }else {
                box.setChecked(true);
            }
        }else {
            if(!selectedPaymentTypes.contains(paymentType)) {
                selectedPaymentTypes.add(paymentType);
            }
            box.setChecked(true);
        }

    }
}
