package com.renbezo.easyentry.start;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's download manager, which Robolectric only queues for: each request the app enqueued
 * and that has not run yet is fetched into its destination, then announced with ACTION_DOWNLOAD_COMPLETE
 * and its id, as the system does after a download ends (well or not).
 */
final class Downloads {
    private Downloads() {
    }

    /** Runs the waiting requests; true when there were any. */
    static boolean perform(Context app) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        boolean any = false;
        for (long id = 0; id < manager.getRequestCount(); id++) { // Robolectric counts ids from 0
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            Uri uri = request.getUri();
            // Characters a URI may not hold as they are (the QR sheet's "|") go percent-encoded: the same to a server, and Java's HTTP server refuses them raw.
            try (InputStream in = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), uri.getQuery(), null).toURL().openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("downloaded: " + file);
            } catch (IOException | URISyntaxException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("download failed: " + request.getUri() + " (" + e + ")");
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            any = true;
        }
        return any;
    }
}
