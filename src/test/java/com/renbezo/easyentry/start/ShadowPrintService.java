/*
 * Stands in for Android's print service. print stores the job as queued and posts the printing to
 * the main looper, then returns a PrintJob built reflectively around a copy of the job's info.
 * When the looper runs the task, the adapter goes through onStart, onLayout, onWrite into a new
 * PDF file, and onFinish; end then stores the final state. getPrintJobInfo returns a fresh copy
 * each time, so a caller sees the state change only by asking again.
 */
package com.renbezo.easyentry.start;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays Android's print service, which is missing under Robolectric (PrintManager.print returns null):
 * on the main thread, as Android calls a print adapter, the app's own adapter lays the document out
 * (A4, 300 dpi, no margins, as a user would choose in the print dialog) and writes it to a PDF in the
 * folder that easyentry.print.dir names (default: easyentry-print in the temp folder), printed as
 * "printed: PATH". The job then reports completed (or failed when the adapter fails).
 */
@Implements(PrintManager.class)
public class ShadowPrintService {
    @RealObject
    private PrintManager manager;
    /**
     * Job info by id; end updates these entries in place, and nothing removes them.
     */
    private final Map<PrintJobId, PrintJobInfo> jobs = new HashMap<>();

    @Implementation
    protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel(name);
        info.setState(PrintJobInfo.STATE_QUEUED);
        jobs.put(info.getId(), info);
        // Posted rather than run inline, so print returns before any adapter callback; the job
        // runs only when the main looper is idled, for example by AppDriver.settle.
        new Handler(Looper.getMainLooper()).post(() -> run(info, adapter));
        return ReflectionHelpers.callConstructor(PrintJob.class,
                ClassParameter.from(PrintJobInfo.class, new PrintJobInfo(info)), ClassParameter.from(PrintManager.class, manager));
    }

    @Implementation
    protected PrintJobInfo getPrintJobInfo(PrintJobId id) {
        // A copy, so callers cannot change the stored state.
        return new PrintJobInfo(jobs.get(id));
    }

    private static void run(PrintJobInfo info, PrintDocumentAdapter adapter) {
        // A4 at 300x300 dpi, in colour, with no margins; these are the only attributes the adapter
        // is ever laid out with.
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "PDF", 300, 300))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        adapter.onStart();
        // Old attributes are null, as on a first layout. A successful layout goes straight to
        // writing, and a failed one ends the job without calling onWrite.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo document, boolean changed) {
                write(info, adapter);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                end(info, adapter, PrintJobInfo.STATE_FAILED, "print failed: " + info.getLabel() + " (" + error + ")");
            }
        }, new Bundle());
    }

    private static void write(PrintJobInfo info, PrintDocumentAdapter adapter) {
        try {
            // For example, the label "Guest list 2/3" gives a prefix of "Guest-list-2-3-";
            // createTempFile adds a unique part, so repeated jobs never overwrite each other.
            File folder = new File(System.getProperty("easyentry.print.dir", new File(System.getProperty("java.io.tmpdir"), "easyentry-print").getPath()));
            folder.mkdirs();
            File file = File.createTempFile(info.getLabel().replaceAll("[^\\w.-]+", "-") + "-", ".pdf", folder);
            // The descriptor is closed as soon as onWrite returns, so the adapter must finish
            // writing and call back within that call.
            try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE)) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        end(info, adapter, PrintJobInfo.STATE_COMPLETED, "printed: " + file);
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        end(info, adapter, PrintJobInfo.STATE_FAILED, "print failed: " + info.getLabel() + " (" + error + ")");
                    }
                });
            }
        } catch (IOException e) {
            // Failing to create or open the file ends the job as failed, just as an adapter
            // failure does.
            end(info, adapter, PrintJobInfo.STATE_FAILED, "print failed: " + info.getLabel() + " (" + e + ")");
        }
    }

    private static void end(PrintJobInfo info, PrintDocumentAdapter adapter, int state, String message) {
        // onFinish comes before the state change; the printed message is how a test run learns the
        // file's path.
        adapter.onFinish();
        info.setState(state);
        System.out.println(message);
    }
}
