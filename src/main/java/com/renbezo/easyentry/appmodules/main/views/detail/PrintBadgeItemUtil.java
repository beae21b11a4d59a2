/*
 * Builds the badge row of the print options and decides, when the row is created, whether a click
 * prints to a paired Zebra printer over Bluetooth or downloads the PDF badge. createView
 * constructs a helper that reads the participant's links, the automatic Zebra setting and the
 * paired device list once. configView then sets the row's text, click handler and enabled state.
 * When the device is offline, a click shows an alert instead.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.dialogs.CurrentlyPrintingDialogUtil;
import com.renbezo.easyentry.common.loaders.DownloadFilesAndPrintTask;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.views.XingProgress;
import com.renbezo.easyentry.common.zebra.ZebraBluetoothUtil;
import com.renbezo.easyentry.common.zebra.services.BluetoothConnectionService;

/**
 * Add the zebra printing option to the print options list if available
 */
public class PrintBadgeItemUtil implements View.OnClickListener, CurrentlyPrintingDialogUtil.TryAgainListener {
    /**
     * These flags are captured once in the constructor and never refreshed, so a printer paired
     * later is seen only by a newly created row.
     */
    private boolean hasZebraPrinters;
    private Participant participant;
    private Activity parentActivity;
    private boolean isAutomaticZebraPrinting;
    private String title;
    private XingProgress.ProgressListener progressListener;
    private boolean hasBadgeLink;
    private boolean hasBadgePngLink;

    private PrintBadgeItemUtil(Context context, Participant participant, XingProgress.ProgressListener progressListener) {
        this.participant = participant;
        // parentActivity stays null for a context that is not an Activity, and getContext returns
        // this field.
        if(context instanceof Activity) {
            this.parentActivity = (Activity)context;
        }
        this.progressListener = progressListener;
        isAutomaticZebraPrinting = SettingsManager.getInstance(context).getAutomaticZebraPrinting();
        hasBadgeLink = !TextUtils.isEmpty(participant.badgeLink);
        hasBadgePngLink = !TextUtils.isEmpty(participant.badgePngLink);
        hasZebraPrinters = ZebraBluetoothUtil.getDevices().size() > 0;
    }

    /**
     * enables or disables a view based on the availability
     * of print links in the participant model
     * @param view
     */
    private void enableOrDisable(View view) {
        // Disabled rows are dimmed to 30% opacity and made non-clickable.
        boolean enabled = isEnabled();
        view.setClickable(enabled);
        if(enabled)
            view.setAlpha(1f);
        else
            view.setAlpha(0.3f);

    }

    private void configView(TextView printView) {
        title = getContext().getResources().getString(R.string.participant_detail_button_print_badge);
        printView.setText(title);
        printView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // The listener is set before enableOrDisable because setOnClickListener makes a view
        // clickable. The later setClickable(false) is what keeps a disabled row inert.
        printView.setOnClickListener(this);
        enableOrDisable(printView);
    }

    @Override
    public void onClick(View view) {
        if(NetworkUtils.deviceIsOnline(parentActivity)) {
            // The Zebra path takes priority over the PDF link when both apply.
            if(isZebraPrinter()) {
                BluetoothConnectionService.print(participant, (Activity)parentActivity);
            } else {
                DownloadFilesAndPrintTask downloadFilesAndPrintTask = new DownloadFilesAndPrintTask(getContext(), progressListener);
                // title, set in configView, names the download, and badgeLink is the PDF link.
                downloadFilesAndPrintTask.execute(title, participant.badgeLink);
            }
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);
            alertDialogBuilder.setMessage(R.string.zebra_error_could_not_download_badge_device_offline);
            // The OK button only dismisses the dialog.
            alertDialogBuilder.setPositiveButton(R.string.button_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    static View createView(Context context, Participant participant, XingProgress.ProgressListener progressListener) {
        TextView printView = (TextView) View.inflate(context, R.layout.listitem_print_option, null);
        new PrintBadgeItemUtil(context, participant, progressListener).configView(printView);
        return printView;
    }

    private Context getContext() {
        return parentActivity;
    }

    private boolean isEnabled() {
        // For example, automatic printing on, a PNG link, no paired printer and a non-empty
        // badgeLink give an enabled row, and a click then downloads the PDF.
        return isZebraPrinter() || hasBadgeLink;
    }

    private boolean isZebraPrinter() {
        // All three conditions are needed: the setting, a PNG badge link and at least one paired
        // device.
        return isAutomaticZebraPrinting && hasBadgePngLink && hasZebraPrinters;
    }
}
