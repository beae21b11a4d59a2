/*
 * Takes an intent with a target URL and form-encoded parameters and POSTs them on the
 * IntentService worker thread, moving the request to another host when the ServerHost setting is
 * present. Failures are logged and dropped; nothing reports back to the caller.
 */
package com.renbezo.easyentry.appmodules.settings.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renbezo.easyentry.common.network.ServerHost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the feedback form off the main thread: POSTs the url-encoded PARAMS extra as a form to the
 * BASE_URL extra.
 */
public class FeedbackService extends IntentService {
    public static final String TAG = FeedbackService.class.getSimpleName();
    public static final String BASE_URL = "BASE_URL";
    public static final String PARAMS = "PARAMS";

    public FeedbackService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a URL nothing is sent and nothing is logged.
        if (intent == null || intent.getStringExtra(BASE_URL) == null) {
            return;
        }
        String params = intent.getStringExtra(PARAMS);
        // A missing PARAMS extra sends an empty body of length zero.
        byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            // Only scheme and authority are swapped; getFile keeps the path and query of BASE_URL
            // on the new host.
            URL url = new URL(intent.getStringExtra(BASE_URL));
            // The setting that points the app's server hosts elsewhere covers the feedback host too.
            url = new URL(ServerHost.resolve(url.getProtocol() + "://" + url.getAuthority()) + url.getFile());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text still
            // matches the declared length.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code completes the exchange; any status, including errors, is
            // only logged.
            Log.d(TAG, "feedback sent, response " + connection.getResponseCode());
        } catch (IOException e) {
            Log.e(TAG, "feedback could not be sent", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
