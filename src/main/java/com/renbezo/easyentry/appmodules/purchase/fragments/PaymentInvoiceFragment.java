/*
 * Shows the order summary for paying by invoice and finalizes the payment when the next button is
 * pressed. onCreateView configures the activity's shared SummaryExpandView and fills the bound
 * SummaryContentView from the activity's PurchaseData. handleOnNextClicked uses that same
 * PurchaseData to call finalizePayment with the invoice type, and onBackStackChanged resets the
 * shared bar.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryContentView;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryExpandView;

public class PaymentInvoiceFragment extends BasePurchaseFragment {

	public static String TAG = "PaymentDataFragment";


	@BindView(R.id.summary_content)
    SummaryContentView summaryContentView;

	/**
	 * Carries no arguments; everything shown comes from the hosting PurchaseActivity when the view
	 * is created.
	 */
	public static PaymentInvoiceFragment newInstance() {

		PaymentInvoiceFragment fragment = new PaymentInvoiceFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        PurchaseActivity activity = getFragmentActivity();
        SummaryExpandView summaryExpandView = activity.getSummaryExpandView();

		View rootView = inflater.inflate(R.layout.fragment_payment_invoice, container, false);
		// Must run before setSummary below, because the summary view field is only assigned by
		// this binding.
		ButterKnife.bind(this, rootView);

		activity.setSubtitle(R.string.register_invoice_payment_title);

        summaryExpandView.show(true);
        // The bar's detail part is collapsed because the full summary is drawn in the page body
        // instead.
        summaryExpandView.showSummaryDetail(false);
        summaryExpandView.setNextButtonTextByResourceID(R.string.register_invoice_payment_buy_tickets);
        summaryExpandView.setNextButtonEnabled(true);

        PurchaseData purchaseData = activity.getPurchaseData();

        // The summary is filled only when the purchase data, its summary and its ticket shop all
        // exist; the sales tax comes from the ticket shop.
        if (purchaseData != null && purchaseData.getSummary() != null && purchaseData.getTicketShop() != null) {
            summaryContentView.setSummary(purchaseData.getSummary(), purchaseData.getTicketShop().salesTax);
        }

		return rootView;
	}

    @Override
	public void handleOnNextClicked() {
        PurchaseActivity activity = getFragmentActivity();
        PurchaseData purchaseData = activity.getPurchaseData();

        // Takes the URI, HTTP method and payment ID from the PurchaseData and fixes the payment
        // type to the invoice constant.
        activity.finalizePayment(purchaseData.finalizePaymentUri, purchaseData.finalizePaymentMethod,
				purchaseData.getPaymentId(),
                purchaseData.getEvent()._id,
				"PAYMENT_TYPE_ONLOCATION_INVOICE");
	}

    @Override
    public void onBackStackChanged() {
        // Resets the next button label and state for the page that appears after the back stack
        // changes.
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_buy_tickets);
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }
}
