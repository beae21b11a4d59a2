package com.renbezo.easyentry.common.zebra.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.dialogs.CurrentlyPrintingDialogUtil;
import com.renbezo.easyentry.common.loaders.DownloadFilesAndPrintTask;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.zebra.runnables.BaseConnectionRunnable;
import com.renbezo.easyentry.common.zebra.runnables.PrintParticipantZplRunnable;
import com.renbezo.easyentry.common.zebra.runnables.PrintRunnable;
import com.zebra.sdk.comm.BluetoothConnection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends print jobs to the chosen Zebra printer over Bluetooth, one after another on a background
 * thread. While a job runs the printing dialog shows; a failure shows the printing error dialog
 * with retry. The last open connection is handed to the next job for reuse.
 */
public class BluetoothConnectionService {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile BluetoothConnection connection;

    /**
     * Sends ZPL or printer commands as they are, e.g. a test label or calibration.
     */
    public static void print(final String zpl, final Context context) {
        start(new PrintRunnable(zpl, context, connection), context, view -> print(zpl, context), null);
    }

    /**
     * Prints the participant's badge: its badgePngLink image in the event's badge template.
     */
    public static void print(final Participant participant, final Activity activity) {
        CurrentlyPrintingDialogUtil.PrintViaCloudListener viaCloud = null;
        if (!TextUtils.isEmpty(participant.badgeLink)) {
            viaCloud = view -> new DownloadFilesAndPrintTask(activity, null)
                    .execute(activity.getString(R.string.participant_detail_button_print_badge), participant.badgeLink);
        }
        start(new PrintParticipantZplRunnable(participant, activity, connection), activity, view -> print(participant, activity), viaCloud);
    }

    /**
     * Prints a badge image of the given event, e.g. one of a purchase's badgePngLinks.
     */
    public static void print(String pngUrl, Long eventId, Activity activity) {
        Participant participant = new Participant();
        participant.badgePngLink = pngUrl;
        participant.eventId = eventId;
        print(participant, activity);
    }

    private static void start(BaseConnectionRunnable runnable, final Context context,
                              final CurrentlyPrintingDialogUtil.TryAgainListener tryAgain,
                              final CurrentlyPrintingDialogUtil.PrintViaCloudListener viaCloud) {
        runnable.addListener(
                (BaseEventHandler.StartListener) args -> onMainThread(context,
                        () -> CurrentlyPrintingDialogUtil.showLoading(context, args.length > 0 ? String.valueOf(args[0]) : "")),
                (BaseEventHandler.ReadyListener) args -> {
                    if (args.length > 0 && args[0] instanceof BluetoothConnection) {
                        connection = (BluetoothConnection) args[0];
                    }
                },
                (BaseEventHandler.ErrorListener) args -> onMainThread(context, () -> {
                    CurrentlyPrintingDialogUtil.hideLoadingDialog();
                    CurrentlyPrintingDialogUtil.showError(context, errorMessage(args), tryAgain, viaCloud);
                }),
                (BaseEventHandler.EndListener) args -> onMainThread(context, CurrentlyPrintingDialogUtil::hideLoadingDialog));
        EXECUTOR.execute(runnable);
    }

    private static String errorMessage(Object... args) {
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                return ((Throwable) arg).getLocalizedMessage();
            }
        }
        return "";
    }

    /**
     * Dialogs need the UI thread and a live window, so nothing is shown once the activity finishes.
     */
    private static void onMainThread(final Context context, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            runnable.run();
        });
    }
}
