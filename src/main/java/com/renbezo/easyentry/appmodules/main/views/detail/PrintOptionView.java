/*
 * Shows print rows for a participant's ticket, invoice and badge, or hides itself when there is
 * nothing to print or the OS is older than KitKat. setPrintOptions rebuilds the rows. The ticket
 * and invoice rows come from createPrintLink, which on click downloads the linked document with
 * DownloadFilesAndPrintTask, and the badge row comes from PrintBadgeItemUtil. Rows with no link
 * stay visible but dimmed and inert.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.loaders.DownloadFilesAndPrintTask;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.views.XingProgress;

public class PrintOptionView extends LinearLayout {
    private static final String TAG = PrintOptionView.class.getSimpleName();

    private DownloadFilesAndPrintTask downloadFilesAndPrintTask;
    private Activity parentActivity;
    private XingProgress.ProgressListener progressListener;
    private AlertDialog dialog;

    public PrintOptionView(Context context) {
        super(context);
        initLayout();
    }

    public PrintOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PrintOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();

    }

    private void initLayout() {
        // No layout is inflated here; setPrintOptions adds all the rows in code.
        ButterKnife.bind(this);
    }

    /**
     * Call this before setPrintOptions. The badge row receives the listener when it is built,
     * while the ticket and invoice rows read this field only when clicked.
     */
    public void setProgressListener(XingProgress.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPrintOptions(Participant participant) {
        // Removing the old rows first lets the method run again for a new participant without
        // stacking rows.
        removeAllViews();

        // Print only for devices with KitKat or later
        boolean printOptionsVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // The view is hidden for a null participant or an older OS. It is also hidden when there
        // is no ticket link, no invoice link, and the badge lacks both its PDF and PNG links.
        if (participant == null || !printOptionsVisible ||
                ((TextUtils.isEmpty(participant.badgeLink) && TextUtils.isEmpty(participant.badgePngLink)) && TextUtils.isEmpty(participant.invoiceLink) && TextUtils.isEmpty(participant.ticketLink))) {
                setVisibility(GONE);
        } else {
            // For example, a participant with only a badge PNG link stays visible. The ticket and
            // invoice rows are dimmed, and the badge row is enabled only when automatic Zebra
            // printing applies.
            setVisibility(VISIBLE);
            addView(createPrintLink(getContext().getString(R.string.participant_detail_button_print_ticket), participant.ticketLink));
            addView(createPrintLink(getContext().getString(R.string.participant_detail_button_print_invoice), participant.invoiceLink));
            // The badge row has its own enabled rule and click handling inside PrintBadgeItemUtil.
            addView(PrintBadgeItemUtil.createView(getContext(), participant, progressListener));
        }

        Context context = getContext();
        if(context instanceof Activity) {
            this.parentActivity = (Activity)context;
        }
    }

    private View createPrintLink(final String title, final String url) {
        TextView printView = (TextView) inflate(getContext(), R.layout.listitem_print_option, null);
        printView.setText(title);
        printView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // The listener is attached before enableOrDisableView because attaching it makes the view
        // clickable, so the later call sets the final state.
        printView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                printPdf(title, url);
            }
        });
        enableOrDisableView(printView, !TextUtils.isEmpty(url));
        return printView;
    }

    private void printPdf(final String title, final String url) {
        if(!NetworkUtils.deviceIsOnline(getContext())) {
            showNetworkErrorAlertDialog();
        } else {
            // Each click starts a new task, and the field holds only the latest one.
            downloadFilesAndPrintTask = new DownloadFilesAndPrintTask(getContext(), progressListener);
            downloadFilesAndPrintTask.execute(title, url);
        }
    }

    private void enableOrDisableView(View view, boolean enable) {
        // A null view is ignored, and a disabled view is dimmed to 30% opacity.
        if(view != null) {
            view.setClickable(enable);
            if(enable)
                view.setAlpha(1f);
            else
                view.setAlpha(0.3f);
        }
    }

    /**
     * The dialog can be dismissed with back or with its OK button, which does nothing more.
     */
    private void showNetworkErrorAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getResources().getString(R.string.participant_detail_printing_nonetwork_error_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.participant_detail_printing_nonetwork_error_message))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
