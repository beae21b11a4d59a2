/*
 * Shows the printer dialogs: a non-cancelable spinner that says printing is under way, and error
 * dialogs that offer retry, cancel and printer settings, plus printing via cloud in one form. Both
 * message texts come from string resources formatted with one argument through getPrinterMessage.
 * showLoading and hideLoadingDialog share the static loadingDialog, so at most one spinner is
 * tracked at a time, and a new showLoading dismisses the earlier one before taking its place.
 */
package com.renbezo.easyentry.common.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.settings.activities.SettingsActivity;

public class CurrentlyPrintingDialogUtil {

    /**
     * Builds the spinner through ProgressDialog.show with an empty title, indeterminate progress
     * and cancelable set to false, so back presses and outside touches do not close it; the caller
     * keeps the returned dialog to dismiss it. printerName fills the format placeholder of the
     * resource text.
     */
    public static AlertDialog show(final Context context, String printerName) {
        return ProgressDialog.show(context, "", getPrinterMessage(context, R.string.zebra_currently_printing,
                printerName), true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // do nothing
            }
        });
    }

    /**
     * Holds the last dialog from showLoading, and through it that dialog's Context.
     * hideLoadingDialog dismisses it and clears the reference.
     */
    static AlertDialog loadingDialog;

    public static AlertDialog showLoading(final Context context, String printerName) {
        // Goes through setLoadingDialog, so the spinner from an earlier call is dismissed rather
        // than left on screen with no reference; the return value is the new dialog.
        setLoadingDialog(show(context, printerName));
        return loadingDialog;
    }

    public static void hideLoadingDialog() {
        // A second call, or a call with no prior showLoading, finds null and returns.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        // Clearing the field drops the hold on the dialog and its Context, and makes later calls
        // no-ops.
        loadingDialog = null;
    }

    private static void setLoadingDialog(AlertDialog alertDialog) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = alertDialog;
    }


    /**
     * Plain error with three builder buttons: the positive one opens SettingsActivity at the
     * printer page, the negative one only closes, and the neutral one calls tryAgain if it is
     * given. Buttons set on an AlertDialog.Builder close the dialog after their listener runs.
     */
    public static AlertDialog showError(final Context context, final TryAgainListener tryAgain) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getPrinterMessage(context, R.string.zebra_currently_printing_error, ""));
        builder.setPositiveButton(R.string.usersettings_label_menu_zebra, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.putExtra(SettingsActivity.STARTING_FRAGMENT, SettingsActivity.PRINTER_FRAGMENT_ID);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setNeutralButton(R.string.try_again_short, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tryAgain != null) {
                    // A builder button has no View to pass, so listeners get null and must not
                    // read the argument.
                    tryAgain.onClick(null);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showError(final Context context, String errorMessage, final TryAgainListener tryAgain, final PrintViaCloudListener printViaCloudListener) {
        // With no Context the dialog can't be built; callers get null and must check for it.
        if (context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_printing_error, null, false);
        String fullMessage = getPrinterMessage(context, R.string.zebra_currently_printing_error,
                TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
        ((TextView) contentView.findViewById(R.id.print_error_message)).setText(fullMessage);

        // The buttons live in the inflated layout, not on the builder, so none of them closes the
        // dialog by itself; try again and cancel call dismiss, while cloud and settings leave it
        // open.
        AlertDialog dialog = builder.create();
        dialog.setView(contentView);

        setClickListener(contentView, R.id.print_try_again, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain.onClick(view);
                dialog.dismiss();
            }
        });
        setClickListener(contentView, R.id.print_via_cloud, printViaCloudListener);
        setClickListener(contentView, R.id.print_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setClickListener(contentView, R.id.print_error_goto_settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.putExtra(SettingsActivity.STARTING_FRAGMENT, SettingsActivity.PRINTER_FRAGMENT_ID);
                context.startActivity(intent);
            }
        });

        dialog.show();
        return dialog;
    }

    private static String getPrinterMessage(final Context context, int resId, String printerName) {
        return String.format(context.getResources().getString(resId), printerName);
    }

    private static void setClickListener(View parent, int id, View.OnClickListener clickListener) {
        View v = parent.findViewById(id);
        v.setOnClickListener(clickListener);
    }

    public interface TryAgainListener extends View.OnClickListener {
    }

    public interface PrintViaCloudListener extends View.OnClickListener {
    }
}
