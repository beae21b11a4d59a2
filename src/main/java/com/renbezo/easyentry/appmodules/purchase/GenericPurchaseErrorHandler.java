/*
 * Maps an ErrorManager's error code to a reaction on the purchase screen: a retry dialog, an error
 * fragment, a toast followed by a fresh load, or a no-payment-options dialog. setError's return
 * value tells the caller whether the code was handled, so other codes can be handled elsewhere.
 * Dialogs go through the activity's PurchaseDialogHelper, replacing any dialog it already holds,
 * and their retry listener hands the activity to the Callback.
 */
package com.renbezo.easyentry.appmodules.purchase;

import android.util.Log;
import android.widget.Toast;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;

/**
 * Handles generic errors of the purchase flow.
 */
public class GenericPurchaseErrorHandler {
    PurchaseActivity activity;
    Callback callback;

    public GenericPurchaseErrorHandler(PurchaseActivity activity, Callback callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns true for the five handled codes and false, after a warning log, for any other.
     */
    public boolean setError(ErrorManager errorManager){
        switch (errorManager.getErrorCode()) {
            case NO_INTERNET_CONNECTION:
                showNoInternetDialog();
                break;
            case INTERNAL_SERVER_EXCEPTION:
                String errorId = ErrorManager.parseErrorId(errorManager);
                // No errorID available
                if (errorId == null) {
                    // The "error" key matches the case in PurchaseHelper.getPurchaseFragment that
                    // expects an ErrorManager as its data.
                    activity.replaceFragment("error", errorManager);
                } else {
                    // Only errors that carry an id are logged before the id is shown in a dialog.
                    errorManager.logToCrashlytics();
                    showIdErrorDialog(errorId);
                }
                break;
            case NOT_ENOUGH_TICKETS_AVAILABLE:
                Toast.makeText(activity, R.string.register_select_tickets_error_message,
                        Toast.LENGTH_LONG).show();
                activity.startLoadingFromScratch();
                break;
            case NO_PAYMENT_OPTIONS_AVAILABLE:
                activity.purchaseDialogHelper.showNoPaymentOptionsAvailableDialog();
                break;
            case MPOS_EMAIL_FAILED:
                showSendingReceiptEmailFailedDialog();
                break;
            default:
                Log.w("PurchaseErrorHandler", "Found no special treatment for this errorManager:" + errorManager.toString());
                return false;
        }
        return true;
    }

    /**
     * Shows a dialog for there was no internet connection.
     */
    private void showNoInternetDialog() {
        // Skipped on a finishing activity; dismissing first keeps a single defaultDialog at a
        // time.
        if (activity != null && !activity.isFinishing()) {
            activity.purchaseDialogHelper.dismissDefaultDialogs();
            // Only the first listener is given; it passes the activity to the callback so loading
            // can be retried. The second argument is null.
            activity.purchaseDialogHelper.defaultDialog = ErrorManager.createGeneralAlert(ErrorCode.NO_INTERNET_CONNECTION, activity, (dialog, id) -> callback.onRetryLoadingClicked(activity), null);
            activity.purchaseDialogHelper.defaultDialog.show();
        }
    }

    /**
     * The failed receipt e-mail gets the same retry listener as the connection error.
     */
    private void showSendingReceiptEmailFailedDialog() {
        if (activity != null && !activity.isFinishing()) {
            activity.purchaseDialogHelper.dismissDefaultDialogs();

            activity.purchaseDialogHelper.defaultDialog = ErrorManager.createGeneralAlert(
                    ErrorCode.MPOS_EMAIL_FAILED,
                    activity,
                    (dialog, id) -> callback.onRetryLoadingClicked(activity),
                    null
            );

            activity.purchaseDialogHelper.defaultDialog.show();
        }
    }

    /**
     * Show a dialog with an id for finding an error.
     */
    private void showIdErrorDialog(String errorId) {
        if (activity != null && !activity.isFinishing()) {
            activity.purchaseDialogHelper.dismissDefaultDialogs();
            // The dialog shows the parsed error id and retries through the callback like the other
            // dialogs.
            activity.purchaseDialogHelper.defaultDialog = ErrorManager.createErrorWithIdDialog(errorId, activity, (dialog, id) -> callback.onRetryLoadingClicked(activity), null);
            activity.purchaseDialogHelper.defaultDialog
                    .show();
        }
    }

    /**
     * Implemented by the caller to restart loading when the user confirms a retry in any of the
     * three dialogs.
     */
    public interface Callback {
        void onRetryLoadingClicked(PurchaseActivity activity);
    }
}
