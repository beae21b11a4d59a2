/*
 * Entry point printQrCodeSheet reads up to 60 participants sorted by last name and keeps at most
 * the first 24. print registers the completion receiver before it enqueues any download, so no
 * completion broadcast is missed. It then records each download id in pendingReferences. The
 * receiver removes ids as downloads finish. When the set becomes empty, it unregisters itself and
 * calls doWebViewPrint, which builds an HTML table over the same participants list and starts a
 * print job once the WebView has loaded the page.
 */
package com.renbezo.easyentry;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.ServerHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Downloads one QR image per participant through DownloadManager. When all enqueued downloads
 * complete, it lays the images out in a WebView and sends that to the print service.
 */
public class QRCodePrinter {
    /**
     * This Activity supplies the system services, registers the receiver and hosts the printing
     * WebView.
     */
    private Activity context;

    /**
     * Holds the ids of downloads that have been enqueued but not yet reported complete; it becomes
     * empty only when every one has finished.
     */
    private final Set<Long> pendingReferences = new HashSet<>();

    /**
     * Kept so that print can unregister the receiver when nothing was enqueued.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Every entry in this list gets a table cell in the printed page, whether or not its download
     * was enqueued.
     */
    private List<Participant> participants;

	public QRCodePrinter(Activity context) {
		this.context = context;
	}

	public static void printQrCodeSheet(Activity context) {
		QRCodePrinter me = new QRCodePrinter(context);

		//helper that represents the database
		CupboardSQLiteHelper dbHelper  = CupboardSQLiteHelper.getInstance(context.getApplicationContext());

        //cupboard gets the objects from the database
		List<Participant> participants = CupboardFactory.cupboard().withDatabase(dbHelper.getWritableDatabase())
				.query(Participant.class)
                .limit(60)
				.orderBy("lastname")
				.list();

		List<Participant> cupboardList = new ArrayList<>();
        // subList returns a view of the first 24 entries, so a 60-row result prints 24 and a
        // 10-row result prints all 10.
        if(participants.size() > 24) {
            cupboardList = participants.subList(0, 24);
        } else {
            cupboardList = participants;
        }

		me.print(cupboardList);

	}

    private void print(List<Participant> participants) {
        this.participants = participants;

        // Registration must happen before the loop; a download that finishes quickly would
        // otherwise broadcast before anyone is listening.
        this.registerDownloadCompleteListener();


        for (Participant p : participants) {
            // Participants without an identifier get no image download.
            if (p.identifier == null) {
                continue;
            }
            // expandTemplate puts the identifier in place of ^1 in the query string.
            String url = TextUtils.expandTemplate(ServerHost.resolve("http://chart.apis.google.com") + "/chart?cht=qr&chs=300x300&chl=^1&chld=H|0", p.identifier).toString();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The file name is the identifier plus .png, which is the same relative name the HTML
            // img tags load later.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, p.identifier + ".png");

            // Every reference is kept, so the receiver waits for all downloads.
            pendingReferences.add(downloadManager.enqueue(request));
        }

        // If no download was enqueued, the receiver is removed and no print happens.
        if (pendingReferences.isEmpty()) {
            context.unregisterReceiver(downloadReceiver);
        }

    }

    private void registerDownloadCompleteListener() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver r = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                //check if the broadcast message is for our enqueued download
                long referenceId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // Completion broadcasts for other downloads are ignored; printing waits until
                // every download from this loop has finished.
                if (pendingReferences.remove(referenceId) && pendingReferences.isEmpty()) {

                    // Unregistering first means no later broadcast can start a second print.
                    QRCodePrinter.this.context.unregisterReceiver(this);

                    Toast.makeText(context, "Download complete", Toast.LENGTH_LONG).show();

                    doWebViewPrint();

                }

            }
        };

        context.registerReceiver(r, intentFilter);
        downloadReceiver = r;
    }

    private void doWebViewPrint() {
        // Create a WebView object specifically for printing

        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the method returns without printing.
            return;
        }

        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The print job starts only after the page has loaded, so the images are in place
                // when it is rendered.
                createWebPrintJob(view);
            }
        });

        // prepare the table, two QR code images from the downloads directory per row
        String filedirectory = "file://" +
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";

        String htmlDocument = "<html><body><h1>QR</h1><table cellpadding=\"20\">";

        // The counter's parity pairs the cells. Even indexes open a row and odd indexes close it,
        // so participants 0 and 1 share row one, 2 and 3 share row two, and so on.
        int counter = 0;

        for(Participant p : participants) {
            if(counter % 2 == 0) {
                htmlDocument += "<tr>";
            }
            // Names are HTML-encoded, and String.valueOf turns a null name into "null". The cell
            // also shows the cancelled flag and whether a paid date is set.
            htmlDocument += "<td><img src=\"" + p.identifier + ".png\" height=\"200\" width=\"200\"><br>" + TextUtils.htmlEncode(String.valueOf(p.firstName)) + " " + TextUtils.htmlEncode(String.valueOf(p.lastName)) + ", can.:" + p.cancelled + ",paid:" + (p.paidDate != null) + "</td>";
            if(counter % 2 == 1) {
                htmlDocument += "</tr>";
            }

            counter++;
        }

        htmlDocument += "</table></body></html>";

        // The Downloads directory is the base URL, so the relative image names resolve to the
        // downloaded files.
        webView.loadDataWithBaseURL(filedirectory, htmlDocument, "text/HTML", "UTF-8", null);
    }

    private void createWebPrintJob(WebView webView) {

        PrintManager console = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = context.getString(R.string.app_name) + " Document";
        // Default PrintAttributes leave paper size and similar choices to the print dialog.
        console.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

    }



}
