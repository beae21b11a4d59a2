package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renbezo.easyentry.R;

/**
 * This is the timer dialog to show up whenever the reservation time is over
 */
public class TimerDialog extends AlertDialog {

    /**
     * Every constructor ends in initialise, so each variant gets the same message and the same yes
     * and no buttons.
     */
    public TimerDialog(Context context, DialogInterface.OnClickListener reloadListener, DialogInterface.OnClickListener cancelListener) {
        super(context);
        initialise(reloadListener, cancelListener);
    }

    public TimerDialog(Context context, int themeResId, DialogInterface.OnClickListener reloadListener, DialogInterface.OnClickListener cancelListener) {
        super(context, themeResId);
        initialise(reloadListener, cancelListener);
    }

    /**
     * cancelListener handles dismissal of the dialog. noButtonListener is the one attached to the
     * no button.
     */
    public TimerDialog(Context context, boolean cancelable, OnCancelListener cancelListener, DialogInterface.OnClickListener reloadListener, DialogInterface.OnClickListener noButtonListener) {
        super(context, cancelable, cancelListener);
        initialise(reloadListener, noButtonListener);
    }

    /**
     * this will set the remaining timer to the title of this dialog
     * @param newTimeTitle
     */
    public void updateTitle(String newTimeTitle) {
        // The title resource is a format string, and newTimeTitle fills its placeholder. Call this
        // on each tick to refresh the remaining time.
        setTitle(String.format(getContext().getString(R.string.register_error_timeout_title), newTimeTitle));
    }

    /**
     * setup the content of this dialog
     * @param reloadListener is the interface OnClickListener for when the positive (yes) button is pressed
     * @param cancelListener is the interface OnClickListener for when the negative (no) button is pressed
     */
    private void initialise(DialogInterface.OnClickListener reloadListener, DialogInterface.OnClickListener cancelListener) {
        setMessage(getContext().getString(R.string.register_error_timeout_msg));
        // Yes runs reloadListener and no runs cancelListener.
        setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.yes), reloadListener);
        setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.no), cancelListener);
    }
}
