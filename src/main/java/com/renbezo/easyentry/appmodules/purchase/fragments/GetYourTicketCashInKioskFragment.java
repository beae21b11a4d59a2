/*
 * Final screen of a purchase paid in cash at a kiosk. It shows the cash instructions taken from
 * the kiosk settings. On next it finishes the purchase with only the payment and event ids,
 * passing null for the content, every print link and the email. The settings read while building
 * the view also decide, in the options menu, whether the cancel item stays visible. When the
 * screen comes back to the top of the back stack, the next button reads finish order and no up
 * navigation is offered.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;

public class GetYourTicketCashInKioskFragment extends BasePurchaseFragment {

    public static String TAG = GetYourTicketFragment.class.getSimpleName();
    @BindView(R.id.information_for_user_text)
    protected TextView infoForUserText;
    /**
     * Null until onCreateView runs; the menu code treats null like kiosk mode being off.
     */
    KioskSettings kioskSettings;

    public static GetYourTicketCashInKioskFragment newInstance() {
        return new GetYourTicketCashInKioskFragment();
    }

    public GetYourTicketCashInKioskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_your_ticket_cashkiosk, container, false);
        ButterKnife.bind(this, view);

        getFragmentActivity().setSubtitle(R.string.register_get_ticket_title);
        // Shows the summary bar but hides its detail section.
        getFragmentActivity().getSummaryExpandView().show(true);
        getFragmentActivity().getSummaryExpandView().showSummaryDetail(false);

        // Reads the cash info from the settings instance, which is also kept in the
        // kioskSettings field.
        kioskSettings = KioskSettings.getInstance(getFragmentActivity());
        infoForUserText.setText(kioskSettings.getAdditionalInfoCash());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The base class inflates the purchase menu first, so the cancel item can be looked up
        // here.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_cancel);
        // Cancel stays only in kiosk mode; for example, settings not yet loaded or kiosk mode off
        // both hide it.
        if (item != null && (kioskSettings == null || !kioskSettings.isKioskModeActivated())) {
            item.setVisible(false);
        }
    }

    @Override
    public void handleOnNextClicked() {
        PurchaseActivity purchaseActivity = getFragmentActivity();
        // Returns without action when the fragment is no longer attached.
        if (purchaseActivity == null) {
            return;
        }
        PurchaseData purchaseData = purchaseActivity.getPurchaseData();
        // Only the payment id and event id carry values; the content, badge, ticket, invoice and
        // email arguments are all null.
        purchaseActivity.finishPurchase(
                null,
                purchaseData.getPaymentId(),
                purchaseData.getEvent()._id,
                null,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onBackStackChanged() {
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_get_ticket_finish_order);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(false);
    }
}
