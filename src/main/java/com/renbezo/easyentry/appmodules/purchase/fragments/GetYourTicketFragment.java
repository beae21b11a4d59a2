/*
 * Final screen of the purchase flow, where the buyer chooses how to receive the results: print
 * switches for badge, ticket and invoice, and an email switch that also reveals the buyer data. On
 * view creation the print and email sections are set up only if kiosk settings exist and the
 * purchase has a payment type. The print switches start from saved preferences and appear only for
 * links present in the "success" step. In kiosk mode the print choices come from the kiosk
 * settings instead of the switches. On next it collects the chosen links and content, saves the
 * user's choices to the default shared preferences, and hands everything to finishPurchase.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.Content;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.appmodules.purchase.data.NextStep;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;
import com.renbezo.easyentry.appmodules.purchase.data.UserDataField;
import com.renbezo.easyentry.appmodules.purchase.views.GetTicketUserDataView;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.XingErrorItem;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.zebra.ZebraBluetoothUtil;

import java.util.ArrayList;

public class GetYourTicketFragment extends BasePurchaseFragment implements CompoundButton.OnCheckedChangeListener {

    public static String TAG = GetYourTicketFragment.class.getSimpleName();
    @BindView(R.id.information_for_user_text)
    protected TextView infoForUserText;
    @BindView(R.id.information_for_user_layout)
    protected LinearLayout infoForUserLayout;
    @BindView(R.id.get_ticket_receive_option_header)
    protected TextView receiveOptionHeader;
    @BindView(R.id.get_ticket_printing_badge_option_switch)
    protected Switch printingBadge;
    @BindView(R.id.get_ticket_printing_ticket_option_switch)
    protected Switch printingTicket;
    @BindView(R.id.get_ticket_printing_invoice_option_switch)
    protected Switch printingReceipt;
    @BindView(R.id.get_ticket_userdata_place_holder)
    protected GetTicketUserDataView userDataView;
    @BindView(R.id.get_ticket_send_email_switch_title)
    protected TextView sendViaEmailText;
    @BindView(R.id.get_ticket_send_email_switch)
    protected Switch sendViaEmailSwitch;
    @BindView(R.id.printing_options_layout)
    protected LinearLayout printOptionLayout;

    /**
     * Fetched in onCreateView and read again on next to decide where the print choices come from.
     */
    KioskSettings kioskSettings;

    /**
     * An empty or null value skips the whole option setup; the MPOS type also decides whether an
     * email address is passed on finish.
     */
    String paymentType;

    public static GetYourTicketFragment newInstance() {
        return new GetYourTicketFragment();
    }

    public GetYourTicketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_your_ticket, container, false);
        ButterKnife.bind(this, view);

        getFragmentActivity().setSubtitle(R.string.register_get_ticket_title);
        getFragmentActivity().getSummaryExpandView().show(true);
        getFragmentActivity().getSummaryExpandView().showSummaryDetail(false);

        kioskSettings = KioskSettings.getInstance(getFragmentActivity());
        paymentType = getFragmentActivity().getPurchaseData().getPaymentType();
        // Without settings or a payment type the switches and sections keep their layout defaults.
        if (kioskSettings != null && !TextUtils.isEmpty(paymentType)) {
            handleKioskModeView();
            handleSendTicketOptions();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_cancel);
        // Cancel is hidden on this screen whether or not kiosk mode is on.
        if (item != null) {
            item.setVisible(false);
        }
    }

    private void handleKioskModeView() {
        Activity activity = getActivity();
        // Preferences need a context, so nothing is changed while detached.
        if (activity == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // In kiosk mode the receive options and print switches are hidden, and only the optional
        // info text is shown; print choices are read from the kiosk settings on next.
        if (kioskSettings.isKioskModeActivated()) {
            if (!TextUtils.isEmpty(kioskSettings.getAdditionalInfo())) {
                infoForUserLayout.setVisibility(View.VISIBLE);
                infoForUserText.setText(kioskSettings.getAdditionalInfo());
            } else {
                infoForUserLayout.setVisibility(View.GONE);
            }

            receiveOptionHeader.setVisibility(View.GONE);
            printOptionLayout.setVisibility(View.GONE);
        } else {
            receiveOptionHeader.setVisibility(View.VISIBLE);
            infoForUserLayout.setVisibility(View.GONE);

            NextStep nextStep = getFragmentActivity().getPurchaseData().getNextStep("success");
            // The print section appears only if the success step offers at least one of a badge
            // link, invoice link, ticket link or a non-empty list of badge PNG links.
            if (nextStep != null && nextStep.content != null &&
                    (!TextUtils.isEmpty(nextStep.content.badgeLink) || !TextUtils.isEmpty(nextStep.content.invoiceLink) ||
                            !TextUtils.isEmpty(nextStep.content.ticketLink) ||
                            (nextStep.content.badgePngLinks != null && nextStep.content.badgePngLinks.length > 0))) {

                printOptionLayout.setVisibility(View.VISIBLE);
                // A badge can come from either the single link or the PNG list; for example, no
                // badgeLink but two PNG links keeps the badge row visible.
                if (TextUtils.isEmpty(nextStep.content.badgeLink) &&
                        (nextStep.content.badgePngLinks == null ||
                                nextStep.content.badgePngLinks.length <= 0)) {
                    ((View) printingBadge.getParent()).setVisibility(View.GONE);
                    // Unchecking the hidden switch keeps a hidden option from being read as chosen
                    // when next is pressed.
                    printingBadge.setChecked(false);
                } else {
                    ((View) printingBadge.getParent()).setVisibility(View.VISIBLE);
                    // Restores the last choice saved on next, defaulting to off.
                    printingBadge.setChecked(preferences.getBoolean("printBadge", false));
                }
                if (!TextUtils.isEmpty(nextStep.content.ticketLink)) {
                    ((View) printingTicket.getParent()).setVisibility(View.VISIBLE);
                    printingTicket.setChecked(preferences.getBoolean("printTicket", false));
                } else {
                    ((View) printingTicket.getParent()).setVisibility(View.GONE);
                    printingTicket.setChecked(false);
                }
                // No receipt is offered for free purchases even when an invoice link exists;
                // paymentType is non-empty here, as checked in onCreateView.
                if (!TextUtils.isEmpty(nextStep.content.invoiceLink) && !paymentType.equals("PAYMENT_TYPE_FREE")) {
                    ((View) printingReceipt.getParent()).setVisibility(View.VISIBLE);
                    printingReceipt.setChecked(preferences.getBoolean("printReceipt", false));
                } else {
                    ((View) printingReceipt.getParent()).setVisibility(View.GONE);
                    printingReceipt.setChecked(false);
                }
            } else {
                printOptionLayout.setVisibility(View.GONE);
            }
        }
    }

    private void handleSendTicketOptions() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!TextUtils.isEmpty(paymentType)) {
            // The listener is set before setChecked, so restoring a saved state that differs from
            // the current one runs onCheckedChanged and shows or hides the buyer data.
            sendViaEmailSwitch.setOnCheckedChangeListener(this);
            // Email defaults to on when no choice has been saved.
            sendViaEmailSwitch.setChecked(preferences.getBoolean("sendEmail", true));
            // The label depends on the payment type: free, on-site MPOS, or any other type.
            switch (paymentType) {
                case "PAYMENT_TYPE_FREE":
                    sendViaEmailText.setText(R.string.register_get_ticket_send_data_free);
                    break;
                case "PAYMENT_TYPE_ONLOCATION_MPOS":
                    sendViaEmailText.setText(R.string.register_get_ticket_send_data_mpos);
                    break;
                default:
                    sendViaEmailText.setText(R.string.register_get_ticket_send_data_nonfree_nonmpos);
                    break;
            }
        }
    }

    /**
     * Shows the success step's user data with the summary currency only when the switch is on and
     * the summary, step, content and user data all exist; otherwise hides it.
     */
    private void handleUserData(boolean useData) {
        if (useData) {
            Summary summary = getFragmentActivity().getPurchaseData().getSummary();

            NextStep step = getFragmentActivity()
                    .getPurchaseData()
                    .getNextStep("success");

            if (summary != null && step != null && step.content != null && step.content.userData != null) {
                userDataView.setVisibility(View.VISIBLE);
                userDataView.setContent(step.content.userData, summary.currency);
            } else {
                userDataView.setVisibility(View.GONE);
            }
        } else {
            userDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean setError(ErrorManager errorManager) {
        // Server validation errors are shown on the buyer data fields, and other errors go to the
        // generic handler.
        if (errorManager.getErrorCode() == ErrorCode.VALIDATION_FAILED) {
            onValidationErrorsFound(errorManager.getmExceptionBodyResponse().errors);
            return true;
        } else {
            return super.setError(errorManager);
        }
    }

    public void onValidationErrorsFound(ArrayList<XingErrorItem> errors) {
        userDataView.onValidationErrorsFound(errors);
    }

    @Override
    public void handleOnNextClicked() {
        PurchaseActivity purchaseActivity = getFragmentActivity();
        if (purchaseActivity == null) {
            // Returns without action when the fragment is detached.
            return;
        }
        PurchaseData purchaseData = purchaseActivity.getPurchaseData();
        NextStep step = purchaseData.getNextStep("success");

        // With automatic Zebra printing a badge is sent as the PNG link list, otherwise as the
        // single badge link, so at most one of badgeLink and badgeLinks is set.
        boolean automaticZebraPrinting = SettingsManager.getInstance(getFragmentActivity()).getAutomaticZebraPrinting();
        Content content = null;
        String invoiceLink = null;
        String ticketLink = null;
        String badgeLink = null;
        String[] badgeLinks = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(purchaseActivity);
        SharedPreferences.Editor editor = preferences.edit();
        // Kiosk mode takes the print choices from the kiosk settings and does not store them;
        // otherwise they come from the switches and are saved for the next purchase.
        if (kioskSettings.isKioskModeActivated()) {
            badgeLink = kioskSettings.getPrintingBadgeStatus() && !automaticZebraPrinting && step.content != null ? step.content.badgeLink : null;
            badgeLinks = kioskSettings.getPrintingBadgeStatus() && automaticZebraPrinting && step.content != null ? step.content.badgePngLinks : null;
            ticketLink = kioskSettings.getPrintingTicketStatus() && step.content != null ? step.content.ticketLink : null;
            invoiceLink = kioskSettings.getPrintingInvoiceStatus() && step.content != null ? step.content.invoiceLink : null;
        } else {
            // For example, with the badge switch on and automatic printing off, badgeLink gets
            // content.badgeLink and badgeLinks stays null.
            badgeLink = printingBadge.isChecked() && !automaticZebraPrinting && step.content != null ? step.content.badgeLink : null;
            badgeLinks = printingBadge.isChecked() && automaticZebraPrinting && step.content != null ? step.content.badgePngLinks : null;
            ticketLink = printingTicket.isChecked() && step.content != null ? step.content.ticketLink : null;
            invoiceLink = printingReceipt.isChecked() && step.content != null ? step.content.invoiceLink : null;

            editor.putBoolean("printBadge", printingBadge.isChecked());
            editor.putBoolean("printTicket", printingTicket.isChecked());
            editor.putBoolean("printReceipt", printingReceipt.isChecked());
        }

        // Content is passed only when email is chosen; with email off the null content also leaves
        // the email argument null.
        if (sendViaEmailSwitch.isChecked()) {
            content = step.content;
        }
        editor.putBoolean("sendEmail", sendViaEmailSwitch.isChecked());
        // apply stores the choices asynchronously, so the finish call below does not wait for the
        // write.
        editor.apply();

        // An email address is passed only for MPOS payments, read from the user data of the
        // content being sent.
        purchaseActivity.finishPurchase(
                content,
                purchaseData.getPaymentId(),
                purchaseData.getEvent()._id,
                badgeLink,
                badgeLinks,
                ticketLink,
                invoiceLink,
                "PAYMENT_TYPE_ONLOCATION_MPOS".equals(paymentType) ? getEmail(content) : null);
    }

    /**
     * True only when automatic Zebra printing is enabled, a payment type is given and at least one
     * device is listed.
     */
    private boolean canUseZebraPrinter(String paymentType) {
        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        return settingsManager.getAutomaticZebraPrinting() &&
                !TextUtils.isEmpty(paymentType) &&
                ZebraBluetoothUtil.getDevices().size() > 0;
    }

    /**
     * Returns the value of the first user data field whose id is "email", or null when there is
     * none or no user data exists.
     */
    private String getEmail(Content step) {
        if (step == null || step.userData == null) {
            return null;
        }

        for (UserDataField field : step.userData) {
            if ("email".equals(field.getId())) {
                return field.getValue();
            }
        }
        return null;
    }

    @Override
    public void onBackStackChanged() {
        // On returning to the top of the back stack, next reads finish order, the bar does not
        // move with the soft keyboard, and the up arrow is hidden.
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_get_ticket_finish_order);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
        // Only the email switch changes the visibility of the buyer data.
        if (compoundButton.getId() == R.id.get_ticket_send_email_switch) {
            handleUserData(status);
        }
    }
}
