/*
 * Runs as an AsyncTask. onPreExecute reports the start on the UI thread; doInBackground reads the
 * backend's version record, buffers the whole file from its URL in memory and then writes it in
 * one call; onPostExecute reports either an error or completion. The failure field carries the
 * message from the background step to onPostExecute, and a null result is the only signal that a
 * step failed.
 */
package de.evlabex.accept.extension.refactor;

import android.content.Context;
import android.os.AsyncTask;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.FirmwareNumberAndUrl;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.backend.AcceptBackendService;
import de.evlabex.accept.sdk.backend.AcceptFirmwareVersion;
import de.evlabex.accept.sdk.extensions.PaymentFlowController;
import de.evlabex.accept.sdk.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the backend for the current terminal firmware, downloads it into the app's files directory as
 * "thyron_boot" (where ThyronController uploads it from) and remembers its version. Reports
 * FW_DOWNLOAD_COMPLETED, or COMMUNICATION_FAILED when the version or the file cannot be fetched.
 */
public class DownloadFirmwareAsync extends AsyncTask<Void, Void, FirmwareNumberAndUrl> {

    private static final String TAG = DownloadFirmwareAsync.class.getSimpleName();
    /**
     * Package-visible so other classes in the package can find the stored file by the same name.
     */
    static final String FIRMWARE_FILE = "thyron_boot";

    private final Context context;
    private final PaymentFlowController.ConfigureListener listener;
    /**
     * Set only on the paths where doInBackground returns null, and read in onPostExecute.
     */
    private String failure;

    public DownloadFirmwareAsync(Context context, PaymentFlowController.ConfigureListener listener) {
        // The application context is kept when there is one, so a running task does not keep an
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onConfigurationStarted();
    }

    @Override
    protected FirmwareNumberAndUrl doInBackground(Void... voids) {
        AcceptBackendService.Response<AcceptFirmwareVersion, Void> response = AcceptSDK.fetchFirmwareVersionInfo();
        // Any missing part (response, error flag, body or URL) fails the task before any download
        // starts.
        if (response == null || response.hasError() || response.getBody() == null || response.getBody().url == null) {
            failure = "Firmware version not available: " + (response == null ? "no response" : response.toString());
            return null;
        }
        AcceptFirmwareVersion version = response.getBody();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(version.url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // The whole file is buffered before writing, so a download that breaks off with an
                // IOException leaves the stored file untouched.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                if (!FileUtil.writeFile(new File(context.getFilesDir(), FIRMWARE_FILE), out.toByteArray())) {
                    failure = "Firmware could not be stored";
                    return null;
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            L.e(TAG, "Firmware download failed", e);
            failure = "Firmware download failed: " + e.getMessage();
            return null;
        }
        return new FirmwareNumberAndUrl(version.version, version.url);
    }

    @Override
    protected void onPostExecute(FirmwareNumberAndUrl firmware) {
        if (firmware == null) {
            listener.onConfigureError(PaymentFlowController.Error.COMMUNICATION_FAILED, failure);
            return;
        }
        // The version is saved only after the file was written, so the stored version never runs
        // ahead of the stored file.
        AcceptSDK.saveCurrentVersionOfFirmwareInBackend(firmware);
        listener.onConfigurationInProgress(PaymentFlowController.ConfigProgressState.FW_DOWNLOAD_COMPLETED, firmware.getFwNumber());
    }
}
