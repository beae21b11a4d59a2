/*
 * Downloads a PDF into the app cache and hands it to the Android print service, showing a toast at
 * each stage. doInBackground takes the document name and an optional URL, and without a URL it
 * uses the participant's badge link. onPreExecute and onPostExecute wrap the work in the optional
 * progress listener's start and done calls. The result is false when the download produced no file
 * and true once the print job is submitted.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;
import android.os.AsyncTask;
import android.print.PrintManager;
import android.util.Log;
import android.widget.Toast;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.utils.PDFPrintDocumentAdapter;
import com.renbezo.easyentry.common.views.XingProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadFilesAndPrintTask extends AsyncTask<String, String, Boolean> {

    private Context context;
    /**
     * Named after the caller's class, so log lines show which screen started the task.
     */
    private String TAG;

    //Optional
    private long participantId; //used to look up the badge link when no path is given
    private XingProgress.ProgressListener progressListener;

    public DownloadFilesAndPrintTask(Context context, XingProgress.ProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
        this.TAG = context.getClass().getSimpleName();
        // -1 means no participant; only a positive id triggers the badge-link lookup.
        this.participantId = -1;
    }

    public DownloadFilesAndPrintTask(Context context, XingProgress.ProgressListener progressListener, long participantId) {
        this(context, progressListener);
        this.participantId = participantId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the base name of the print job and params[1], if present, is the file URL.
        // An explicit URL takes precedence over the participant lookup.
        String docName = params[0];
        String path = null;
        if (params.length > 1) {
            path = params[1];
        }

        if (path == null && participantId > 0) {
            path = new ParticipantDataManager(context).getParticipant(participantId).badgeLink;
        }



        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String jobName = docName + " Document";
        File fileToPrint = null;

        // publishProgress passes the text to onProgressUpdate on the main thread, where it is
        // shown as a toast.
        publishProgress(context.getString(R.string.generic_downloading));
        fileToPrint = downloadFile(path);

        if (fileToPrint == null || !fileToPrint.exists()) {
            publishProgress(context.getString(R.string.generic_download_fail));
            return false;
        }

        publishProgress(context.getString(R.string.generic_download_complete));
        // Printing starts only once the file exists on disk. For docName "Badge" the job is named
        // "Badge Document".
        printManager.print(jobName, new PDFPrintDocumentAdapter(fileToPrint), null);
        return true;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        Toast.makeText(context, values[0], Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPreExecute() {
        if (progressListener != null) {
            progressListener.progressStarted();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressListener != null) {
            progressListener.progressDone();
        }
        Log.d(TAG, "Download and printFile status " + result);
    }


    /**
     * Method to download files on a given URL into the cache directory
     */
    private File downloadFile(String downloadURL) {
        File destination = null;
        try {
            InputStream inputStream = NetworkUtils.downloadFile(downloadURL, 20);
            if (inputStream == null) {
                Log.e(TAG, "Problem downloading pdf file");
                return null;
            }

            // The timestamp in the name keeps files from separate runs apart in the cache.
            destination = new File(context.getCacheDir(), System.currentTimeMillis()+".pdf");
            // try-with-resources closes both streams even when copying fails.
            try (InputStream input = inputStream;
                 OutputStream output = new FileOutputStream(destination)) {

                byte data[] = new byte[1024];
                int count;

                // read returns -1 at the end of the stream, which ends the copy.
                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted, so a failed download leaves nothing behind.
            if (destination != null) {
                destination.delete();
            }
            return null;
        }
        return destination;
    }

}
