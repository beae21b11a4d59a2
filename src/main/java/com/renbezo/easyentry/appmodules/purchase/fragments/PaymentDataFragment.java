/*
 * Builds the page where the buyer picks a payment method. For an order with a positive gross
 * amount, it reads the "paymentData" next step from the activity's PurchaseData and drops invalid
 * and duplicate payment types. It then adds one tappable row per type, and a tap asks the activity
 * to replace the fragment, keyed by that type. For a free order, the options are hidden, the
 * summary bar is shown, and next finalizes as a free payment. Kiosk settings narrow which rows
 * appear, and a root check blocks the mPOS type.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scottyab.rootbeer.RootBeer;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.PurchaseConstants;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.appmodules.purchase.data.NextStep;
import com.renbezo.easyentry.appmodules.purchase.data.PaymentType;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;

import java.util.ArrayList;

public class PaymentDataFragment extends BasePurchaseFragment {

	public static String TAG = "PaymentDataFragment";

	@BindView(R.id.margin_view)
	View marginView;

	@BindView(R.id.payment_type_place_holder)
	LinearLayout paymentOptionHolder;

	@BindView(R.id.payment_type_title)
	TextView paymentOptionTitle;

	/**
	 * Created at the end of onCreateView and read only inside row click listeners, so it is set
	 * before any row can be tapped.
	 */
	RootBeer rootBeer;

	public static PaymentDataFragment newInstance() {

		PaymentDataFragment fragment = new PaymentDataFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_payment_data, container, false);
		ButterKnife.bind(this, rootView);

		Summary summary = getFragmentActivity().getPurchaseData().getSummary();
		getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);

		// The options branch runs when there is no summary or no prices, or when the gross amount
		// cut to an int is above zero; for example, 12.90 becomes 12 and shows options, while 0
		// shows the terms view.
		if (summary == null || summary.prices == null || summary.prices.grossAmount.intValue() > 0) {
			
			getFragmentActivity().setSubtitle(R.string.register_payment_data_title);
			showSummary(false);

	        PurchaseData purchaseData = getFragmentActivity().getPurchaseData();

	        NextStep nextStep = purchaseData.getNextStep("paymentData");
	        
	        // If no valid types come back, no rows are added and the title and holder keep the
	        // visibility set in the layout.
	        if (PurchaseConstants.hasValidPaymentTypes(nextStep.content.paymentTypes)) {
	        	setPaymentOptions(nextStep.content.paymentTypes);
	        }
		}
		else {
			getFragmentActivity().setSubtitle(R.string.register_payment_data_terms_title);
			showSummary(true);
		}
		rootBeer =  new RootBeer(getFragmentActivity());
		return rootView;
	}

	private void setPaymentOptions(ArrayList<PaymentType> paymentTypes) {

		// Made visible here because showSummary(false) touches only the margin and the bar, not
		// these two views.
		paymentOptionTitle.setVisibility(View.VISIBLE);
		paymentOptionHolder.setVisibility(View.VISIBLE);

		final ArrayList<PaymentType> validPaymentTypes = checkAndValidatePaymentTypes(paymentTypes);
		
		for (PaymentType paymentType: validPaymentTypes) {

            final String type = paymentType.type;
            // In kiosk mode, a type missing from the kiosk's used payment types gets no row; for
            // example, with only "PAYMENT_TYPE_ONLOCATION" configured, every other type is
            // skipped. Outside kiosk mode, every valid type is listed.
            if(KioskSettings.getInstance(getFragmentActivity()).isKioskModeActivated() && !KioskSettings.getInstance(getFragmentActivity()).getUsedPaymentType().contains(type)){
                continue;
            }
			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(getActivity()).
					inflate(R.layout.listitem_payment_data_payment_type, paymentOptionHolder, false);

			// The type string is also captured as a final local, so the click listener below uses
			// it directly rather than reading the tag.
			layout.setTag(type);

			((TextView)layout.findViewById(R.id.payment_type_label)).
					setText(PurchaseConstants.getPaymentTypeLabelByType(getFragmentActivity(), type));

			((ImageView)layout.findViewById(R.id.payment_type_icon)).
					setImageResource(PurchaseConstants.getPaymentTypeIconByType(type));
			
			layout.setOnClickListener((view) -> {
                // mPOS card payment is refused on rooted devices
                if(rootBeer.isRooted() || rootBeer.isRootedWithoutBusyBoxCheck()){
                    if(type.equals("PAYMENT_TYPE_ONLOCATION_MPOS")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.register_payment_credit_not_possible_title)
                                .setMessage(R.string.register_payment_credit_not_possible_message)
                                .setNegativeButton(R.string.cancel ,null).create().show();
                        return;
                    }
                }
			    // In kiosk mode the on-location type opens the kiosk cash page under its own key;
			    // every other case passes the type string itself as the fragment key.
			    if (("PAYMENT_TYPE_ONLOCATION".equals(type)) && (KioskSettings.getInstance(getFragmentActivity()).isKioskModeActivated())){
                    getFragmentActivity().replaceFragment("PAYMENT_TYPE_ONLOCATION_KIOSK", null);
                }else {
                    getFragmentActivity().replaceFragment(type, null);
                }
			});
			
			paymentOptionHolder.addView(layout);			
		}
	}
	
	/**
	 * Keeps the first occurrence of each type in input order and returns an empty list for empty
	 * input. Whether two entries count as duplicates depends on PaymentType.equals, which contains
	 * uses.
	 */
	private ArrayList<PaymentType> checkAndValidatePaymentTypes(ArrayList<PaymentType> paymentTypes) {
	
		ArrayList<PaymentType> validPaymentTypes = new ArrayList<>();
		
		for (PaymentType paymentType: paymentTypes) {
			if (PurchaseConstants.isValidPaymentType(paymentType) && !validPaymentTypes.contains(paymentType)) {
				validPaymentTypes.add(paymentType);				
			}
		}
				
		return validPaymentTypes;
	}
	
	/**
	 * true is the free-order layout: it hides the option list and shows the margin and the summary
	 * bar; false hides the margin and bar and leaves the option views unchanged.
	 */
	private void showSummary(boolean shouldShow) {
		if (shouldShow) {
			paymentOptionTitle.setVisibility(View.GONE);
			paymentOptionHolder.setVisibility(View.GONE);

			marginView.setVisibility(View.VISIBLE);
			getFragmentActivity().getSummaryExpandView().show(true);
		}
		else {
			marginView.setVisibility(View.GONE);
			getFragmentActivity().getSummaryExpandView().show(false);
		}
	}
	

    @Override
	public void handleOnNextClicked() {
        PurchaseActivity activity = getFragmentActivity();
        PurchaseData purchaseData = activity.getPurchaseData();

        activity.finalizePayment(purchaseData.finalizePaymentUri, purchaseData.finalizePaymentMethod,
				purchaseData.getPaymentId(),
                purchaseData.getEvent()._id,
				"PAYMENT_TYPE_FREE");
	}

    @Override
    public void onBackStackChanged() {
        // Restores the order-summary label on the next button and re-enables it after returning
        // through the back stack.
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_buy_tickets);
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }
}
