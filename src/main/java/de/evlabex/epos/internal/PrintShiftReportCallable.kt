/*
 * Runs the shift report print once an extension is selected. PrinterManagerImpl wraps it in
 * Completable.defer after its null checks, so call runs only at subscription and returns the
 * extension's print Completable for that report.
 */
package de.evlabex.epos.internal

import com.jakewharton.rxrelay2.Relay

import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice
import de.evlabex.epos.extension.printer.UninitializedPrinterDevice
import de.evlabex.epos.extension.printer.model.PrintableShiftReport
import de.evlabex.epos.internal.printer.PrinterExtension
import de.evlabex.epos.util.events.Event

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Scheduler

import java.util.concurrent.Callable

internal class PrintShiftReportCallable(
    private val deviceSelector: DeviceDiscoverer<EposPrinterExtension, UninitializedPrinterDevice, PrinterDevice, PrinterExtension<PrinterDevice, UninitializedPrinterDevice>>,
    private val printerManager: PrinterManagerImpl,
    private val report: PrintableShiftReport,
    private val relay: Relay<Event>,
    private val scheduler: Scheduler?
) : Callable<CompletableSource> {
    override fun call(): Completable {
        // The !! relies on the manager's preceding extension check. The relay is the same instance
        // the manager hands to CompletableParallel.with, so events from subscribeParallel reach
        // whoever subscribes to the result.
        return deviceSelector.extension!!.print(report)
            .subscribeParallel<Event>(relay)
    }
}
