/*
 * Feeds an existing PDF file to the Android print framework without rendering it. onLayout reports
 * one document of unknown page count without opening the file. The framework calls onLayout before
 * onWrite, and onWrite copies the file's bytes unchanged into the destination it is given,
 * reporting all pages as written.
 */
package com.renbezo.easyentry.common.utils;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFPrintDocumentAdapter extends PrintDocumentAdapter {
    private File pdfUrl;

    public PDFPrintDocumentAdapter(File pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle extras) {
        // A cancelled layout must be reported through onLayoutCancelled, and no document info is
        // built in that case.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo pdi = new PrintDocumentInfo
                .Builder("Name of file")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // Passing true marks the layout as changed, so the framework goes on to request the
        // content through onWrite.
        callback.onLayoutFinished(pdi, true);
    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(pdfUrl);
            output = new FileOutputStream(destination.getFileDescriptor());
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read stops returning a positive count at end of
            // file.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            // The requested page ranges are ignored and the whole file is reported as written.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file, ends the write and passes its text to the
            // framework.
            callback.onWriteFailed(e.toString());
        } finally {
            // Both streams are closed whether the copy succeeded or failed.
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
