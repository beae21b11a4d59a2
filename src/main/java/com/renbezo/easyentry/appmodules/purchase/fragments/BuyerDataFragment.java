/*
 * Shows the buyer data form of the purchase flow and sends the entered data to the activity for
 * validation. On view creation it takes the "buyerData" step from the shared purchase data and
 * fills the form with the step content and the ticket shop currency. On next it passes the same
 * step content with the payment and event ids to validateBuyerUserData. A VALIDATION_FAILED error
 * is routed to the form so field errors appear in place, while other errors go to the generic
 * handler of the base class.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.NextStep;
import com.renbezo.easyentry.appmodules.purchase.views.PurchaseUserDataView;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.XingErrorItem;

import java.util.ArrayList;

public class BuyerDataFragment extends BasePurchaseFragment {
    public static String TAG = BuyerDataFragment.class.getSimpleName();
    NextStep nextStep;

    @BindView(R.id.buyer_data_items_holder)
    PurchaseUserDataView viewBuyerItemHolder;

    public static BuyerDataFragment newInstance() {
        return new BuyerDataFragment();
    }

    public BuyerDataFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buyer_data, container, false);
        ButterKnife.bind(this, view);

        getFragmentActivity().setSubtitle(R.string.register_buyer_data_title);
        getFragmentActivity().getSummaryExpandView().showSummaryDetail(true);

        // The form is filled only when the step and its content exist; otherwise it stays empty.
        nextStep = getFragmentActivity().getPurchaseData().getNextStep("buyerData");
        if (nextStep != null && nextStep.content != null) {
            viewBuyerItemHolder.setContent(nextStep.content, getFragmentActivity().getPurchaseData().getTicketShop().currency);
        }

        return view;
    }

    public void onValidationErrorsFound(ArrayList<XingErrorItem> errors) {
        viewBuyerItemHolder.onValidationErrorsFound(errors);
    }


    @Override
    public void handleOnNextClicked() {
        // Looks the step up again rather than using the field, so it reads the current purchase
        // data; this requires the buyerData step to be present.
        getFragmentActivity().
                validateBuyerUserData(
                        getFragmentActivity().getPurchaseData().getNextStep("buyerData").content,
                        getFragmentActivity().getPurchaseData().getPaymentId(),
                        getFragmentActivity().getPurchaseData().getEvent()._id,
                        false
                );
    }


    @Override
    public void onBackStackChanged() {
        // Restores the bar for this step when it returns to the top of the back stack: next is
        // enabled with the order summary text, the bar does not move with the soft keyboard, and
        // the up arrow is shown.
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_next);
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }

    @Override
    public boolean setError(ErrorManager errorManager) {
        // Returning true tells the caller the error was handled here, so no generic dialog is
        // raised.
        if (errorManager.getErrorCode() == ErrorCode.VALIDATION_FAILED) {
            onValidationErrorsFound(errorManager.getmExceptionBodyResponse().errors);
            return true;
        } else {
            return super.setError(errorManager);
        }
    }
}
