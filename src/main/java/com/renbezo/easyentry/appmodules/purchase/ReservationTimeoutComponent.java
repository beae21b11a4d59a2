/*
 * Runs the countdown for a purchase reservation shown in PurchaseActivity's summary, restarting it
 * from the deadline stored in PurchaseData. The activity forwards lifecycle and response events
 * here. onResume restarts the timer or reloads after expiry; purchase responses and extend-timeout
 * responses start a new deadline; onPause or a "success" next step stops it. Each tick updates the
 * summary text and, in the last two minutes, shows a dialog that offers to extend the reservation
 * through a loader request. The flags isHideTimerDialog, isRequestRunning and isReservationTimeout
 * carry state between ticks, dialog clicks and resumes.
 */
package com.renbezo.easyentry.appmodules.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.views.TimerDialog;
import com.renbezo.easyentry.common.models.responses.ExtendTimeOutResponse;
import com.renbezo.easyentry.common.models.responses.PurchaseResponse;
import com.renbezo.easyentry.common.queries.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ReservationTimeoutComponent {

    /**
     * Seconds-to-milliseconds factor: a server timeout of 600 becomes 600000 ms added to the
     * current time.
     */
    public static final long MILLIS_CONVERTOR = 1000;
    /**
     * Remaining milliseconds at or below which the almost-up dialog appears; 120000 ms is two
     * minutes.
     */
    public static final int ALERT_TIME_OUT = 120000;
    /**
     * Sent as the "extendTime" loader argument in requestExtendTimeout.
     */
    private static final long EXTEND_TIME = 300L;

    public TimerDialog timerDialog;
    public SimpleDateFormat dateFormat;
    /**
     * Holds the current timer so stopReservationTimer can cancel it before a new one starts.
     */
    public CountDownTimer resevertionTimeoutCountdown;
    /**
     * Set when the user taps the dialog's second button; while true, ticks do not reopen the
     * dialog.
     */
    public boolean isHideTimerDialog = false;
    public boolean isReservationTimeout = false;
    /**
     * True from requestExtendTimeout until onExtendTimeOutResponse, so no new dialog opens while
     * an extension is pending.
     */
    public boolean isRequestRunning = false;

    private final PurchaseActivity purchaseActivity;

    public ReservationTimeoutComponent(PurchaseActivity purchaseActivity) {
        this.purchaseActivity = purchaseActivity;
    }

    public void onResume() {
        // Built here, so onResume must run before the first tick formats a time.
        dateFormat = new SimpleDateFormat(purchaseActivity.getString(R.string.detail_time_format_ticker), Locale.getDefault());
        // Set by onFinish when time ran out, possibly while paused; the activity is reloaded
        // instead of restarting a finished timer.
        if (isReservationTimeout) {
            PurchaseHelper.reloadActivity(purchaseActivity);
        } else {
            PurchaseData purchaseData = purchaseActivity.getPurchaseData();
            if (purchaseData != null) {
                if (purchaseData.getTimeoutTimestamp() != null) {
                    // Resumes from the absolute deadline saved by
                    // startReservationTimeoutCountdown, so time spent paused still counts down.
                    startReservationTimeoutCountdown(purchaseData.getTimeoutTimestamp());
                }
            }
        }
    }

    public void onNewPurchaseResponse(PurchaseResponse response) {
        // A null response or null next step changes nothing; a non-success step with a timeout
        // starts a new deadline, and a success step ends the countdown.
        if ((response != null) && (response.nextStep != null) &&
                !"success".equals(response.nextStep.type)) {

            if (response.timeout != null) {
                startReservationTimeoutCountdown(System.currentTimeMillis() + response.timeout * MILLIS_CONVERTOR);
            }
        } else if ((response != null) && (response.nextStep != null) &&
                "success".equals(response.nextStep.type)) {

            dismissTimerDialogs();
            stopReservationTimer();
        }
    }

    public void onNewPurchaseData(PurchaseData purchaseData) {
        if (purchaseData.getTimeoutTimestamp() != null) {
            startReservationTimeoutCountdown(purchaseData.getTimeoutTimestamp());
        }
    }

    public void onExtendTimeOutResponse(ExtendTimeOutResponse responseData) {
        // Cleared first so the dialog may open again even when no new deadline follows.
        isRequestRunning = false;
        long timeout = responseData.timeout.longValue();

        // A zero or negative timeout leaves the current timer running unchanged.
        if (timeout > 0) {
            startReservationTimeoutCountdown(System.currentTimeMillis() + timeout * MILLIS_CONVERTOR);
        }
    }

    public void onPause() {
        dismissTimerDialogs();
        stopReservationTimer();
    }

    public void startReservationTimeoutCountdown(long nextTimeoutTimestamp) {
        // Cancels any earlier timer so only one counts down and shows dialogs.
        stopReservationTimer();

        // A deadline already past gives a zero or negative duration, which CountDownTimer finishes
        // at once.
        long remainingTimeMillis = nextTimeoutTimestamp - System.currentTimeMillis();

        CountDownTimer countDownTimer = createTimer(remainingTimeMillis);
        countDownTimer.start();

        // put new timeout timestamp into purchase data
        PurchaseActivity purchaseActivity = this.purchaseActivity;
        // Stores the deadline so onResume can rebuild the timer after onPause cancels it.
        if ((purchaseActivity != null) && (purchaseActivity.getPurchaseData() != null)) {
            purchaseActivity.getPurchaseData().setTimeoutTimestamp(nextTimeoutTimestamp);
        }
    }

    private CountDownTimer createTimer(long remainingTimeMillis) {
        // Ticks every 250 ms, which gives four updates for each second of displayed time.
        resevertionTimeoutCountdown = new CountDownTimer(remainingTimeMillis, 250) {
            public void onTick(long millisUntilFinished) {
                // If the activity is no longer active, the timer cancels itself rather than
                // touching its views.
                if (PurchaseHelper.isActivityStillActive(purchaseActivity)) {
                    String currentTime = dateFormat.format(millisUntilFinished) + " " + purchaseActivity.getString(R.string.register_order_summary_timer);
                    purchaseActivity.getSummaryCountdownTextView().setText(currentTime);

                    if (millisUntilFinished <= ALERT_TIME_OUT) {
                        // Once the dialog is open, only its title is refreshed. A new dialog is
                        // built only when none is showing, the user has not hidden it, and no
                        // extension request is pending.
                        if ((timerDialog != null && timerDialog.isShowing()) || isHideTimerDialog
                                || isRequestRunning) {
                            if (timerDialog != null && timerDialog.isShowing()) {
                                timerDialog.updateTitle(dateFormat.format(millisUntilFinished));
                            }
                        } else {
                            String strTime = dateFormat.format(millisUntilFinished);
                            showTimeAlmostUpDialog(strTime);
                        }
                    }
                } else {
                    stopReservationTimer();
                }
            }

            public void onFinish() {
                // Set before the activity check so that, if the activity is paused, the next
                // onResume reloads it.
                isReservationTimeout = true;
                if (PurchaseHelper.isActivityStillActive(purchaseActivity)) {
                    PurchaseHelper.reloadActivity(purchaseActivity);
                }
            }
        };
        return resevertionTimeoutCountdown;
    }

    public void stopReservationTimer() {
        if (resevertionTimeoutCountdown != null) {
            resevertionTimeoutCountdown.cancel();
        }
    }

    private void dismissTimerDialogs() {
        if (timerDialog != null && timerDialog.isShowing()) {
            timerDialog.dismiss();
        }
    }

    private void showTimeAlmostUpDialog(String strTime) {
        if (PurchaseHelper.isActivityStillActive(purchaseActivity)) {
            // Closes any earlier dialog so only one is on screen.
            dismissTimerDialogs();

            timerDialog = new TimerDialog(purchaseActivity, R.style.AppThemeTimeDialogAlert, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // First button asks for more time; isRequestRunning keeps the dialog from
                    // reopening until the reply arrives.
                    requestExtendTimeout();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Second button stops later ticks from reopening the dialog.
                    isHideTimerDialog = true;
                    dialog.dismiss();
                }
            });

            timerDialog.setOwnerActivity(purchaseActivity);
            timerDialog.updateTitle(strTime);
            // A failed show is printed and otherwise ignored; since the dialog is then not
            // showing, the next tick 250 ms later tries again.
            try {
                timerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestExtendTimeout() {
        isRequestRunning = true;
        PurchaseData purchaseData = purchaseActivity.getPurchaseData();

        //fetch request args.
        Bundle args = new Bundle();
        // Needs PurchaseData to be present; the payment ID, extension amount and current session
        // API key are passed to the loader.
        args.putLong("paymentId", purchaseData.getPaymentId());
        args.putLong("extendTime", EXTEND_TIME);
        args.putString("apiKey", SessionManager.getInstance(purchaseActivity.getApplicationContext()).getCurrentSession().apiKeyKey);

        // restartLoader replaces any earlier load with this ID, and PurchaseActivity receives the
        // loader callbacks.
        purchaseActivity.getLoaderManager().restartLoader(R.id.load_extend_timeout, args, purchaseActivity);
    }
}
