/*
 * Declares the printer side of a hardware extension: a paper-width query and three print
 * overloads, for receipts, a shift report and a bitmap. Each print overload returns a
 * CompletableParallel typed with Event.
 */
package de.evlabex.epos.internal.printer;

import android.graphics.Bitmap;

import de.evlabex.epos.extension.printer.PrinterDevice;
import de.evlabex.epos.extension.printer.UninitializedPrinterDevice;
import de.evlabex.epos.extension.printer.model.PrintableReceipt;
import de.evlabex.epos.extension.printer.model.PrintableShiftReport;
import de.evlabex.epos.internal.HardwareExtension;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

/**
 * Binds the initialized and uninitialized printer types into HardwareExtension, whose type
 * parameters come in the reverse order.
 */
public interface PrinterExtension<PRINTER_DEVICE extends PrinterDevice, UNINITIALIZED_PRINTER extends UninitializedPrinterDevice>
        extends HardwareExtension<UNINITIALIZED_PRINTER, PRINTER_DEVICE> {

    /**
     * @return paper width of the printer
     */
    Single<Integer> getPaperWidth();

    CompletableParallel<Event> print(PrintableReceipt... receipts);

    CompletableParallel<Event> print(PrintableShiftReport report);

    CompletableParallel<Event> print(Bitmap bitmap);
}
