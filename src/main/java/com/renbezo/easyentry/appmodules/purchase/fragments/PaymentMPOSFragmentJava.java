/*
 * Runs the on-location card-reader payment step of the purchase flow and then hands off to payment
 * finalization. If the shared PurchaseData already marks the payment successful, it only
 * finalizes; otherwise it initialises the payment connection, discovers a device and pays,
 * reporting each failure to the host activity as an MPOS_ERROR. Terminal events and
 * PaymentFlowDelegate callbacks drive the status text, the signature pad and a hand-back dialog.
 * The pending signature request and confirmation event are kept in fields from their arrival until
 * the user presses Next or OK. Success writes mposPaymentSuccessful, which onCreateView,
 * handleOnNextClicked, onRetryLoadingClicked and setError all read. The screen is kept on from
 * attach to detach.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.PurchaseHelper;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EposPaymentConnection;
import com.renbezo.easyentry.appmodules.purchase.evlabex.PaymentConnection;
import com.renbezo.easyentry.appmodules.purchase.evlabex.PaymentFlowSignatureView;
import com.renbezo.easyentry.appmodules.purchase.evlabex.PaymentManager;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexConstants;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexListener;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.utils.ButterknifeUtils;

import de.evlabex.accept.sdk.extensions.Device;
import de.evlabex.accept.sdk.extensions.PaymentFlowController;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.epos.exceptions.initialization.ThereIsNoAvailableDevice;
import de.evlabex.epos.exceptions.validation.TerminalApplicationMismatchException;
import de.evlabex.epos.extension.terminal.exception.TerminatePaymentException;
import de.evlabex.epos.util.events.Event;
import de.evlabex.epos.util.events.TerminalEvent;
import de.evlabex.epos.util.events.acceptance.AppSignatureConfirmationEvent;

import java.util.Currency;
import java.util.List;

import timber.log.Timber;

public class PaymentMPOSFragmentJava extends BasePurchaseFragment implements EvlabexListener, PaymentFlowController.PaymentFlowDelegate, PaymentFlowSignatureView.OnDrawingChangedListener {

    public static String TAG = "PaymentDataFragment";

    /**
     * Set by handleEposEvent when the terminal asks for a signature; handleOnNextClicked sends the
     * drawing through it and clears it, and onPause cancels it if it is still pending.
     */
    TerminalEvent.SignatureRequest signatureRequest;
    /**
     * Held from the terminal's confirmation event until OK on the hand-back dialog calls
     * signatureConfirmed on it and clears it.
     */
    AppSignatureConfirmationEvent confirmationEvent;


    /**
     * Takes no arguments; all payment state comes from the host activity's PurchaseData.
     */
    public static PaymentMPOSFragmentJava newInstance() {
        PaymentMPOSFragmentJava fragment = new PaymentMPOSFragmentJava();
        return fragment;
    }

    /**
     * Shown when Next is pressed with an empty pad; it is not cancelable, and its single button
     * has a null listener, so the button only closes it.
     */
    public static void showNothingDrawnWarning(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.register_mpos_signature_nothing_drawn_title)
                .setMessage(R.string.register_mpos_signature_nothing_drawn_message)
                .setCancelable(false)
                .setPositiveButton(R.string.register_mpos_signature_nothing_drawn_confirm, null)
                .create()
                .show();

    }

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.status)
    TextView statusTextView;

    @BindView(R.id.signature_view_big)
    PaymentFlowSignatureView paymentFlowSignatureView;

    /**
     * These four views are treated as one signature area: showSignatureViews shows or hides them
     * together, and handleOnNextClicked disables them after submitting.
     */
    @BindViews({R.id.signature_please_sign_here_text, R.id.signature_view_big, R.id.signature_line, R.id.signature_delete})
    List<View> signatureViews;

    /**
     * invalidate forces an immediate redraw so the cleared pad is visible at once.
     */
    @OnClick(R.id.signature_delete)
    public void onDeleteSignatureClicked() {
        paymentFlowSignatureView.clear();
        paymentFlowSignatureView.invalidate();
    }

    /**
     * Lets showGiveBackToMerchantDialog skip a second dialog while one is showing;
     * leaveSignatureConfirmation dismisses it and resets it to null.
     */
    Dialog signatureConfirmationDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_mpos, container, false);
        ButterKnife.bind(this, view);

        paymentFlowSignatureView.setDrawingChangedListener(this);

        getFragmentActivity().setSubtitle(R.string.register_payment_data_mpos);
        getFragmentActivity().getSummaryExpandView().show(true);
        getFragmentActivity().getSummaryExpandView().showSummaryDetail(true);
        // Next stays disabled until the signature area is shown, because showSignatureViews(true)
        // is what enables it.
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(false);

        // A payment already recorded as successful is not sent to the terminal again; only
        // finalization runs.
        if (getFragmentActivity().getPurchaseData().mposPaymentSuccessful) {
            proceedToGetYourTicketStep();
        } else {
            // The payment has never been done, start it now

            showProgress(true);
            setStatus(R.string.register_mpos_status_searching);

            final PurchaseData purchaseData = getFragmentActivity().getPurchaseData();
            // The same event id is used for both device discovery and the payment call.
            final Long eventId = purchaseData.getEvent()._id;

            PaymentManager instance = PaymentManager.Companion.getInstance();
            PaymentConnection paymentConnection = instance.getPaymentConnection();
            // Only the Epos connection exposes a raw event listener; its events go to
            // handleEposEvent. The lambdas here return null to satisfy the callback's function
            // type.
            if (paymentConnection instanceof EposPaymentConnection) {
                ((EposPaymentConnection) paymentConnection).setEventListener(it -> {
                    handleEposEvent(it);
                    return null;
                });
            }
            // init must run before discoverDevices, which is called next on the same connection.
            paymentConnection.init(getFragmentActivity(), new Bundle());

            paymentConnection.discoverDevices(eventId, (device) -> {
                Timber.d("devices discovered, continue payment");

                // Callbacks can arrive after the fragment has lost its activity; each one then
                // returns without doing anything.
                if (getFragmentActivity() == null) {
                    return null;
                }

                // The first callback receives the sale id on success, and the second receives the
                // failure.
                paymentConnection.pay(device, purchaseData, eventId, saleId -> {
                    if (getFragmentActivity() == null) {
                        return null;
                    }
                    // UI changes are posted to the UI thread. The success flag and saleId go on
                    // the shared PurchaseData so that later visits to this step skip the terminal.
                    getFragmentActivity().runOnUiThread(() -> {
                        showSignatureViews(false);
                        setStatus(R.string.register_mpos_finalizing_payment);
                        proceedToGetYourTicketStep();
                    });
                    getFragmentActivity().getPurchaseData().mposPaymentSuccessful = true;
                    getFragmentActivity().getPurchaseData().saleId = saleId;
                    return null;
                }, (it) -> {
                    if (getFragmentActivity() == null) {
                        return null;
                    }

                    // The retry count on PurchaseData grows by one for each failed payment
                    // attempt, before the error is reported.
                    purchaseData.increaseRetryCount();
                    getFragmentActivity().runOnUiThread(() -> {
                        Timber.e(it);
                        showSignatureViews(false);

                        // A termination from the terminal gets a fixed localized message; any
                        // other failure uses its localized message, or toString when that message
                        // is null.
                        if (it.getCause() instanceof TerminatePaymentException) {
                            getFragmentActivity().onError(new ErrorManager(ErrorCode.MPOS_ERROR, null, getFragmentActivity().getString(R.string.register_mpos_status_transaction_terminated)));
                        } else {
                            String localizedMessage = it.getLocalizedMessage();
                            localizedMessage = localizedMessage != null ? localizedMessage : it.toString();
                            getFragmentActivity().onError(new ErrorManager(ErrorCode.MPOS_ERROR, null, localizedMessage));
                        }
                    });
                    return null;
                });

                return null;
            }, (throwable) -> {
                Timber.e("discovery Error: %s", throwable);
                if (getFragmentActivity() == null) {
                    return null;
                }
                // The activity is captured once, after the null check, so the UI lambda uses the
                // same checked reference.
                final PurchaseActivity fragmentActivity = getFragmentActivity();
                fragmentActivity.runOnUiThread(
                        () -> {
                            // Discovery errors are classified by their cause: no available device
                            // maps to the no-card-reader text, an application mismatch gets a
                            // fixed text with the cause, and anything else passes the throwable
                            // and its message through.
                            Throwable cause = throwable.getCause();
                            if (cause instanceof ThereIsNoAvailableDevice) {
                                fragmentActivity.onError(new ErrorManager(ErrorCode.MPOS_ERROR, null, fragmentActivity.getString(R.string.register_mpos_status_no_card_reader_connected)));
                            } else if (cause instanceof TerminalApplicationMismatchException) {
                                fragmentActivity.onError(new ErrorManager(ErrorCode.MPOS_ERROR, cause, "There is a problem with the Terminal, please contact Evlabex"));
                            } else {
                                fragmentActivity.onError(new ErrorManager(ErrorCode.MPOS_ERROR, throwable, throwable.getMessage()));
                            }
                        }
                );
                return null;
            });
        }
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        final PurchaseActivity fragmentActivity = getFragmentActivity();
        // The host may not be a PurchaseActivity yet, in which case no flag is set.
        if (fragmentActivity == null) {
            return;
        }
        // Prevent device from sleeping during payment
        fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the don't sleep flag
        getFragmentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the signature area, shows the spinner and dismisses any open hand-back dialog.
        leaveSignatureConfirmation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // If user leaves the current view we need to cancel the signature request
        if (signatureRequest != null) {
            // The field itself is left as it is; only the terminal is told the signature was
            // canceled.
            signatureRequest.signatureCanceled();
        }
    }

    @Override
    public boolean setError(ErrorManager error) {
        final PurchaseActivity fragmentActivity = getFragmentActivity();
        if (fragmentActivity != null &&
                ErrorCode.NO_INTERNET_CONNECTION.equals(error.getErrorCode()) &&
                fragmentActivity.getPurchaseData().mposPaymentSuccessful) {
            // The payment was successful, just no internet connection
            fragmentActivity.getSummaryExpandView().setNextButtonEnabled(true);
            setStatus(R.string.acceptsdk_result_fail_network_timeout);
            showProgress(false);
        }
        return super.setError(error);
    }

    @Override
    public void onEvlabexLoggedIn(Device device) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }

        Currency.getInstance(getFragmentActivity().getPurchaseData().getSummary().currency);

    }

    /**
     * Logs the error and passes it on unchanged to the activity's onError.
     */
    @Override
    public void onEvlabexError(ErrorManager errorManager) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }
        Timber.e(errorManager.toString());
        getFragmentActivity().onError(errorManager);
    }

    @Override
    public void onPaymentFlowUpdate(PaymentFlowController.Update update) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }
        // A transaction update means signing is over, so the signature area and any dialog are
        // closed first.
        if (update == PaymentFlowController.Update.TRANSACTION_UPDATE) {
            leaveSignatureConfirmation();
        }

        // Updates with no entry in the map leave the current status text unchanged.
        Integer status = EvlabexConstants.evlabexUpdateMessageMap.get(update);
        if (status != null) {
            setStatus(status);
        }

    }

    @Override
    public void onPaymentFlowError(PaymentFlowController.Error error, String message) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }
        if (getActivity() != null) {
            // The error is wrapped as MPOS_ERROR and routed through onEvlabexError on the UI
            // thread, which checks isStoped again.
            getActivity().runOnUiThread(() -> {
                showSignatureViews(false);
                onEvlabexError(new ErrorManager(ErrorCode.MPOS_ERROR, error, message));
            });
        }
    }

    @Override
    public void onPaymentSuccessful(Payment payment, String transactionCode) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }

        Timber.d("onPaymentSuccessful: " + payment + " tc: " + transactionCode);
        showSignatureViews(false);
        setStatus(R.string.register_mpos_finalizing_payment);

        getFragmentActivity().getPurchaseData().mposPaymentSuccessful = true;
        proceedToGetYourTicketStep();
    }

    @Override
    public void onSignatureRequested(PaymentFlowController.SignatureRequest signatureRequest) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }

        Timber.d("Signature Request: %s", signatureRequest);
        showSignatureViews(true);
        showProgress(false);
    }

    @Override
    public void onSignatureConfirmationRequested(PaymentFlowController.SignatureConfirmationRequest signatureConfirmationRequest) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }

        Timber.d("signatureConfirmationRequest: %s", signatureConfirmationRequest);
        final PurchaseActivity fragmentActivity = getFragmentActivity();
        // Skips the dialog when the activity is gone or destroyed, because a dialog cannot be
        // shown on a finished window.
        if (fragmentActivity == null || fragmentActivity.isDestroyed()) {
            // Do not show signature confirmation if activity is closing / closed
            return;
        }

        fragmentActivity.runOnUiThread(() ->
                showGiveBackToMerchantDialog(fragmentActivity)
        );
    }

    @Override
    public void onDrawChanged(boolean somethingDrawn) {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }
        Activity fragmentActivity = getFragmentActivity();
        if (fragmentActivity == null) {
            return;
        }

        if (PurchaseHelper.isCurrentDeviceSmartphone(fragmentActivity)) {
            return;
        }

        if (somethingDrawn) {
            fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void handleOnNextClicked() {
        if (isStoped()) {
            return; //View is in the meantime unavailable
        }

        PurchaseActivity fragmentActivity = getFragmentActivity();
        // Once paid, Next only retries finalization.
        if (fragmentActivity.getPurchaseData().mposPaymentSuccessful) {
            proceedToGetYourTicketStep();
        } else {
            if (paymentFlowSignatureView.isSomethingDrawn()) {
                // Next and the signature views are disabled before sending, so the same drawing
                // cannot be submitted twice.
                fragmentActivity.getSummaryExpandView().setNextButtonEnabled(false);
                ViewCollections.run(signatureViews, ButterknifeUtils.DISABLE);
                // The PNG bytes are Base64-encoded with DEFAULT flags, which inserts line breaks.
                // The bytes of that text, not the raw PNG, go to the terminal.
                String signatureBase64 = Base64.encodeToString(paymentFlowSignatureView.compressSignatureBitmapToPNG(), Base64.DEFAULT);
                signatureRequest.signatureEntered(signatureBase64.getBytes());
                signatureRequest = null;
            } else {
                showNothingDrawnWarning(fragmentActivity);
            }
        }
    }

    @Override
    public void onRetryLoadingClicked(PurchaseActivity purchaseActivity) {
        PurchaseActivity fragmentActivity = getFragmentActivity();
        if (fragmentActivity == null) {
            return;
        }

        if (fragmentActivity.getPurchaseData().mposPaymentSuccessful) {
            proceedToGetYourTicketStep();
        }

    }

    @Override
    public void onBackStackChanged() {
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_buy_tickets);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }

    /**
     * Dispatches raw terminal events by type. UI work is posted with runOnUiThread, while the
     * fields are assigned directly on the calling thread. The confirmation type is tested before
     * the request and update types.
     */
    private void handleEposEvent(Event event) {
        if (event instanceof TerminalEvent.SignatureConfirmation) {
            // Signature confirmed
            Timber.d("SignatureConfirmation: %s", event.toString());

            // Only the app-side confirmation subtype is stored for the OK button; the dialog is
            // shown for any confirmation event.
            if (event instanceof AppSignatureConfirmationEvent) {
                confirmationEvent = (AppSignatureConfirmationEvent) event;
            }
            getFragmentActivity().runOnUiThread(() ->
                    showGiveBackToMerchantDialog(getFragmentActivity())
            );
        } else if (event instanceof TerminalEvent.SignatureRequest) {
            // Need to show signature view to read the signature
            Timber.d("SignatureRequest: %s", event.toString());
            getFragmentActivity().runOnUiThread(() -> {
                showSignatureViews(true);
                showProgress(false);
            });
            // handleOnNextClicked reads this when the user presses Next after signing.
            signatureRequest = (TerminalEvent.SignatureRequest) event;
        } else if (event instanceof de.evlabex.epos.util.events.Event.Update) {
            // The update message is resolved with the activity as context before it is posted to
            // the status view.
            String message = ((Event.Update) event).getMessage(getFragmentActivity());
            Timber.d("Event Update: %s", message);
            getFragmentActivity().runOnUiThread(() -> setStatus(message));
        } else {
            Timber.d("Event reaction not configured: %s", event);
        }
    }

    /**
     * Clears the status and toggles the signature area; Next is enabled exactly when the area is
     * visible. Smartphones are forced to landscape for signing and to portrait otherwise.
     */
    private void showSignatureViews(boolean visible) {
        final PurchaseActivity fragmentActivity = getFragmentActivity();
        if (fragmentActivity == null) {
            return;
        }
        setStatus("");
        ViewCollections.run(signatureViews, visible ? ButterknifeUtils.VISIBILE : ButterknifeUtils.INVISIBILE);
        fragmentActivity.getSummaryExpandView().setNextButtonEnabled(visible);

        if (PurchaseHelper.isCurrentDeviceSmartphone(fragmentActivity) && !visible) {
            fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (PurchaseHelper.isCurrentDeviceSmartphone(fragmentActivity) && visible) {
            fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showProgress(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE, rather than INVISIBLE, removes the spinner from the layout.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setStatus(String message) {
        statusTextView.setText(message);
    }

    private void setStatus(int resourceId) {
        statusTextView.setText(resourceId);
    }

    /**
     * Finalization is delegated to the activity with the stored URI, method, payment id, event id
     * and a fixed on-location mPOS payment type.
     */
    private void proceedToGetYourTicketStep() {
        final PurchaseActivity fragmentActivity = getFragmentActivity();
        final PurchaseData purchaseData = fragmentActivity.getPurchaseData();
        fragmentActivity.finalizePayment(purchaseData.finalizePaymentUri, purchaseData.finalizePaymentMethod, purchaseData.getPaymentId(), purchaseData.getEvent()._id, "PAYMENT_TYPE_ONLOCATION_MPOS");
    }

    /**
     * Returns the screen to its waiting state. Resetting the dialog field to null makes the next
     * confirmation build a fresh dialog.
     */
    private void leaveSignatureConfirmation() {
        showSignatureViews(false);
        showProgress(true);
        if (signatureConfirmationDialog != null) {
            signatureConfirmationDialog.dismiss();
            signatureConfirmationDialog = null;
        }
    }

    /**
     * True when there is no host activity, or the fragment is detached or being removed; callbacks
     * use it to ignore events that arrive after the fragment has left.
     */
    private boolean isStoped() {
        return (getFragmentActivity() == null) || isDetached() || isRemoving();
    }

    /**
     * Synchronized on the fragment so two posted calls cannot both pass the already-showing check.
     * The dialog is not cancelable, so OK is the only way out: it confirms the stored event if
     * there is one, then restores the waiting state.
     */
    private synchronized void showGiveBackToMerchantDialog(PurchaseActivity fragmentActivity) {
        //Show signature confirmation dialog
        if (signatureConfirmationDialog != null && signatureConfirmationDialog.isShowing()) {
            // Already showing
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle(R.string.register_mpos_signature_confirm_title)
                .setMessage(R.string.register_mpos_signature_confirm_message)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    if (confirmationEvent != null) {
                        confirmationEvent.signatureConfirmed();
                        confirmationEvent = null;
                    }
                    leaveSignatureConfirmation();
                });
        signatureConfirmationDialog = builder.create();
        signatureConfirmationDialog.show();
    }
}
