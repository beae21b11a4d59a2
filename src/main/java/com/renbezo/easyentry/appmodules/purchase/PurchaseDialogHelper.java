/*
 * Owns the single AlertDialog the purchase screen shows at a time and builds the draft,
 * no-payment-options, exit and reset dialogs for a PurchaseActivity. Each show method first checks
 * that the activity is neither finishing nor destroyed, dismisses whatever defaultDialog holds,
 * builds the new dialog into that field and shows it through a guarded call.
 * GenericPurchaseErrorHandler writes to the same field, so a dialog from either class replaces the
 * previous one.
 */
package com.renbezo.easyentry.appmodules.purchase;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;

public class PurchaseDialogHelper {
    /**
     * Public so other classes can place their own dialogs here; null after dismissDefaultDialogs
     * until a new dialog is built.
     */
    public AlertDialog defaultDialog;

    public PurchaseActivity purchaseActivity;

    public PurchaseDialogHelper(PurchaseActivity purchaseActivity) {
        this.purchaseActivity = purchaseActivity;
    }

    public void showDraftDialog() {
        // On a finishing or destroyed activity the call does nothing, not even dismissing the
        // current dialog.
        if (PurchaseHelper.isActivityStillActive(purchaseActivity)) {
            dismissDefaultDialogs();

            AlertDialog.Builder builder = new AlertDialog.Builder(purchaseActivity);
            builder.setTitle(purchaseActivity.getResources().getString(R.string.register_draft_mode_alert_title));

            // A null listener on the OK button still closes the dialog, since AlertDialog buttons
            // dismiss it by default.
            builder.setMessage(purchaseActivity.getResources().getString(R.string.register_draft_mode_alert_message))
                    .setCancelable(true)
                    .setPositiveButton(purchaseActivity.getResources().getString(R.string.button_ok), null);

            defaultDialog = builder.create();

            // Show the dialog
            showDialog();
        }
    }

    private void showDialog() {
        // Any exception from show is printed and swallowed, so a dialog that cannot be shown does
        // not crash the caller.
        try {
            this.defaultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoPaymentOptionsAvailableDialog() {
        if(PurchaseHelper.isActivityStillActive(purchaseActivity)) {
            dismissDefaultDialogs();

            AlertDialog.Builder builder = new AlertDialog.Builder(purchaseActivity);
            builder.setTitle(purchaseActivity.getResources().getString(R.string.register_payment_data_error_title));

            builder.setMessage(purchaseActivity.getResources().getString(R.string.register_payment_data_error_message));
            builder.setCancelable(true);

            builder.setPositiveButton(purchaseActivity.getResources().getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // OK
                        }
                    });

            // The cancel settings are applied to the created dialog too, so a tap outside or the
            // back key closes it.
            defaultDialog = builder.create();
            // TOUCH OUTSIDE
            defaultDialog.setCanceledOnTouchOutside(true);
            // BACK BUTTON
            defaultDialog.setCancelable(true);

            // Show the dialog
            showDialog();
        }
    }

    public void showExitDialog() {
        if (PurchaseHelper.isActivityStillActive(purchaseActivity)) {
            dismissDefaultDialogs();

            // The first listener finishes the activity and leaves the purchase; the second does
            // nothing.
            defaultDialog = ErrorManager.createGeneralAlert(ErrorCode.EXIT_REGISTRATION, purchaseActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            purchaseActivity.finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // BACK button
                        }
                    });

            // Show the dialog
            showDialog();
        }
        // else activity was destroyed --> do nothing
    }

    public void showResetDialog() {
        if (PurchaseHelper.isActivityStillActive(purchaseActivity)) {
            dismissDefaultDialogs();

            // Confirming calls PurchaseHelper.reloadActivity, which finishes the activity and
            // starts it again with its own intent; the second listener does nothing.
            defaultDialog = ErrorManager.createGeneralAlert(ErrorCode.CANCEL_REGISTRATION, purchaseActivity,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PurchaseHelper.reloadActivity(purchaseActivity);
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // BACK button
                        }
                    });

            // Show the dialog
            showDialog();
        }
        // else activity was destroyed --> do nothing
    }

    /**
     * Dismisses only a dialog that is showing but always clears the field, so a dialog built but
     * not shown is dropped as well.
     */
    public void dismissDefaultDialogs() {
        if (defaultDialog != null && defaultDialog.isShowing()) {
            defaultDialog.dismiss();
        }
        defaultDialog = null;
    }
}
