/*
 * Declares printing: receipts, images and shift reports are printed through
 * CompletableParallel<Event> results, and printer devices are discovered and selected. Each print
 * and discovery family has a plain form, a WithBase form and a deprecated Scheduler form.
 * Readiness, the selected device and its extension are read through Singles.
 */
package de.evlabex.epos;

import android.graphics.Bitmap;

import de.evlabex.epos.extension.printer.EposPrinterExtension;
import de.evlabex.epos.extension.printer.PrinterDevice;
import de.evlabex.epos.extension.printer.model.PrintableReceipt;
import de.evlabex.epos.extension.printer.model.PrintableShiftReport;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

public interface PrinterManager {

    Single<Boolean> isInitialized();

    /**
     * Varargs, so it accepts one receipt, several or none; the WithBase overload takes an explicit
     * array instead.
     */
    CompletableParallel<Event> print(PrintableReceipt... receipts);

    CompletableParallel<Event> print(PrintableReceipt[] receipt, WithBase withBase);

    @Deprecated
    CompletableParallel<Event> print(PrintableReceipt[] receipt, Scheduler scheduler);

    CompletableParallel<Event> print(Bitmap printableImage);

    CompletableParallel<Event> print(Bitmap printableImage, WithBase options);

    @Deprecated
    CompletableParallel<Event> print(Bitmap printableImage, Scheduler scheduler);

    CompletableParallel<Event> printShiftReport(PrintableShiftReport shiftReport);

    CompletableParallel<Event> printShiftReport(PrintableShiftReport shiftReport, WithBase options);

    @Deprecated
    CompletableParallel<Event> printShiftReport(PrintableShiftReport shiftReport, Scheduler scheduler);

    SingleParallel<PrinterDevice, Event> discoverDevices();

    SingleParallel<PrinterDevice, Event> discoverDevices(WithBase options);

    @Deprecated
    SingleParallel<PrinterDevice, Event> discoverDevices(Scheduler scheduler);

    /**
     * Unlike discoverDevices, this has no options or Scheduler overload.
     */
    Single<PrinterDevice> getSelectedDevice();

    Completable resetSelectedDevice();

    Single<EposPrinterExtension> getSelectedExtension();
}
