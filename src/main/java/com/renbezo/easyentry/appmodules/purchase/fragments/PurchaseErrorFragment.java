/*
 * Shows a purchase-flow error screen built from a serialized ErrorManager held in the fragment
 * arguments. Each factory stores an ErrorManager under ERROR_MANAGER; the String factory first
 * wraps the plain message in one with EASY_ENTRY_EXCEPTION. onCreateView reads it back first, then
 * uses its error code to pick the heading, the body text and which of the three action buttons are
 * visible. The buttons lead on by choosing events again in ChooseEventsActivity, by popping back
 * to the previous fragment to retry, or by going back to the payment method. For MPOS_ERROR the
 * running card payment is cancelled while the screen is built.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexConstants;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexManager;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;

import de.evlabex.accept.sdk.extensions.PaymentFlowController;

public class PurchaseErrorFragment extends BasePurchaseFragment
{
	/**
	 * Bundle key under which both factories store the ErrorManager and loadMembersFromArguments
	 * reads it back.
	 */
	private static final String ERROR_MANAGER = "ERROR_MANAGER";
	/**
	 * Request code for the event chooser; the result reaches the hosting activity, because
	 * onSelectEventClick starts the chooser from the activity.
	 */
	public static int SELECT_EVENT_REQUEST = 1503;
	public static String TAG = "PurchaseErrorFragment";
	@BindView(R.id.error_heading) TextView mErrorHeading;
	@BindView(R.id.error_body) TextView mErrorBody;
	@BindView(R.id.select_event_button) Button mSelectEvent;
	@BindView(R.id.retry_transaction_button) Button mRetryButton;
	@BindView(R.id.back_to_payment_method) Button mBackToPaymentMethodButton;
	/**
	 * Set only by loadMembersFromArguments; it must be non-null before onCreateView reaches the
	 * visibility and switch logic.
	 */
	private ErrorManager errorManager = null;

	public static PurchaseErrorFragment newInstance(final ErrorManager pErrorManager)
	{
		final PurchaseErrorFragment fragment = new PurchaseErrorFragment();
		final Bundle bundle = new Bundle();
		// Keeping it in the arguments rather than only in a field lets the platform hand it back
		// when the fragment is recreated.
		bundle.putSerializable(ERROR_MANAGER, pErrorManager);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static PurchaseErrorFragment newInstance(final String pErrorBody)
	{
		final PurchaseErrorFragment fragment = new PurchaseErrorFragment();
		final Bundle bundle = new Bundle();
		// A bare message becomes an EASY_ENTRY_EXCEPTION whose second value is null, so
		// onCreateView takes the EASY_ENTRY_EXCEPTION branch for it.
		final ErrorManager errorManager = new ErrorManager(ErrorCode.EASY_ENTRY_EXCEPTION, null, pErrorBody);
		bundle.putSerializable(ERROR_MANAGER, errorManager);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Hide Cancel-Icon
		final MenuItem cancelItem = menu.findItem(R.id.action_cancel);
		// findItem returns null when the menu holds no cancel action, so the check keeps this from
		// throwing.
		if (cancelItem != null)
		{
			cancelItem.setVisible(false);
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Must run before anything reads errorManager; it throws when the arguments carry none.
		loadMembersFromArguments();
		final View view = inflater.inflate(R.layout.fragment_purchase_error, container, false);
		ButterKnife.bind(this, view);

		getFragmentActivity().getSummaryExpandView().show(false);
		// Retry and back-to-payment appear together only for MPOS_ERROR, and select-event only for
		// TO_MANY_EVENTS_SELECTED; for every other code the screen has no action button.
		mRetryButton.setVisibility(errorManager.getErrorCode() == ErrorCode.MPOS_ERROR? View.VISIBLE : View.GONE);
		mBackToPaymentMethodButton.setVisibility(errorManager.getErrorCode() == ErrorCode.MPOS_ERROR? View.VISIBLE : View.GONE);
		mSelectEvent.setVisibility(errorManager.getErrorCode() == ErrorCode.TO_MANY_EVENTS_SELECTED? View.VISIBLE : View.GONE);
		
		String errorString = "";
		// Most branches set a fixed heading and hide the body; only the branches with extra detail
		// keep the body visible and fill it from the ErrorManager.
		switch (errorManager.getErrorCode())
		{
			case EVENT_IS_OVER:
				mErrorHeading.setText(R.string.register_initial_error_to_late);
				mErrorBody.setVisibility(View.GONE);
				break;
			case CURRENCY_NOT_SUPPORTED:
				mErrorHeading.setText(R.string.register_initial_error_currency_not_supported);
				mErrorBody.setVisibility(View.GONE);
				break;
			case TO_MANY_EVENTS_SELECTED:
				mErrorHeading.setText(R.string.register_initial_error_to_much_events);
				mErrorBody.setText(R.string.register_initial_error_to_much_events_sub);
				break;
			case NO_INTERNET_CONNECTION:
				mErrorHeading.setText(R.string.status_error_no_internet_connection);
				mErrorBody.setVisibility(View.GONE);
				break;
			case DEMO_MODE:
				mErrorHeading.setText(R.string.register_initial_error_not_available_demo_mode);
				mErrorBody.setVisibility(View.GONE);
				break;
			case EASY_ENTRY_EXCEPTION:
				mErrorHeading.setText(R.string.status_unknown_error);
				// The body starts with the error code's string form, followed by the debugging
				// string on a new line.
				mErrorBody.setText(errorManager.getErrorCode() + "\n" + errorManager.getDebuggingString());
				break;
			case MPOS_NO_DEVICES:
				mErrorHeading.setText(R.string.register_mpos_status_no_card_reader_connected);
				mErrorBody.setVisibility(View.GONE);
				break;
			case MPOS_LOGIN_FAILED:
				mErrorHeading.setText(R.string.register_mpos_status_evlabex_login_error);
				mErrorBody.setText(errorManager.getDebuggingString());
				break;
			case MPOS_ERROR:
				// Cancels the current card payment through the EvlabexManager singleton before the
				// message is shown.
				EvlabexManager.getInstance().cancelPayment();
				// A null or an empty debugging string both end up as an empty heading.
				errorString = TextUtils.isEmpty(errorManager.getDebuggingString())? "" : errorManager.getDebuggingString();
				mErrorHeading.setText(errorString);
				break;
			default:
				mErrorHeading.setText(R.string.status_unknown_error);
				mErrorBody.setText(errorManager.getDebuggingString());
				// Codes not listed above are also logged through the ErrorManager, in addition to
				// being shown.
				errorManager.logToCrashlytics();
				break;
		}
		return view;
	}

	/**
	 * Maps a Evlabex flow error to a string resource. It falls back to the generic card reader
	 * error when the map has no entry.
	 */
	private String getErrorStringFromEvlabexConstantsMap(final PaymentFlowController.Error evlabexUpdateMessage)
	{
		String errorString;
		// stringId is boxed, so a missing key arrives as null; passing it straight to getString
		// would unbox it and throw.
		final Integer stringId = EvlabexConstants.evlabexUpdateMessageMap.get(evlabexUpdateMessage);
		if (stringId == null)
		{
			errorString = getString(R.string.register_mpos_status_unknown_error);
		}
		else
		{
			errorString = getString(stringId);
		}
		return errorString;
	}

	private void loadMembersFromArguments()
	{
		final Bundle arguments = getArguments();
		if (arguments != null)
		{
			// With no arguments, errorManager stays null and the check below throws.
			errorManager = (ErrorManager) arguments.getSerializable(ERROR_MANAGER);
		}
		if (errorManager == null)
		{
			throw new IllegalArgumentException("You have to pass an ERROR_MANAGER to this Fragment. " + "Please use \"newInstance()\"-method!");
		}
	}

	@OnClick(R.id.select_event_button)
	public void onSelectEventClick() {
		// Background sync is paused before the event chooser opens.
		SyncService.setPause(true);
		
		final Intent intent = new Intent(getActivity(), ChooseEventsActivity.class);
		intent.putExtra("justccclose", true);
		// The activity starts the chooser, so the result arrives in the activity's
		// onActivityResult and not in this fragment.
		getActivity().startActivityForResult(intent, SELECT_EVENT_REQUEST);
	}

	@OnClick(R.id.retry_transaction_button)
	public void onRetryEventClick() {
		// return to the previous fragment to retry
		getActivity().getFragmentManager().popBackStack();
	}

	@OnClick(R.id.back_to_payment_method)
	public void onBackToPaymentMethodClicked() {
		// Uses the activity's own back handling, where retry pops the back stack directly.
		getFragmentActivity().onBackPressed();
	}

	@Override
	public void onBackStackChanged()
	{
		// Resets the shared activity chrome: the next-button text, the bottom bar not following
		// the soft keyboard, and the up arrow shown.
		getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_next);
		getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
		getFragmentActivity().shouldDisplayHomeUp(true);
	}

	/**
	 * This screen has no next action.
	 */
	@Override
	public void handleOnNextClicked()
	{

	}

	@Override
	public boolean setError(final ErrorManager errorManager)
	{
		// Always returns false, and the error passed in is not applied to this screen.
		return false;
	}
}
