/*
 * Runs the receipt print once an extension is selected. PrinterManagerImpl wraps it in
 * Completable.defer after its null checks, so call runs only at subscription and returns the
 * extension's print Completable for the given receipts.
 */
package de.evlabex.epos.internal

import com.jakewharton.rxrelay2.Relay

import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice
import de.evlabex.epos.extension.printer.UninitializedPrinterDevice
import de.evlabex.epos.extension.printer.model.PrintableReceipt
import de.evlabex.epos.internal.printer.PrinterExtension
import de.evlabex.epos.util.events.Event

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Scheduler

import java.util.concurrent.Callable

internal class PrintReceiptsCallable(
    private val deviceSelector: DeviceDiscoverer<EposPrinterExtension, UninitializedPrinterDevice, PrinterDevice, PrinterExtension<PrinterDevice, UninitializedPrinterDevice>>,
    private val printerManager: PrinterManagerImpl,
    private val receipts: Array<PrintableReceipt?>,
    private val relay: Relay<Event>,
    private val scheduler: Scheduler?
) : Callable<CompletableSource> {
    override fun call(): Completable {
        // The spread passes the array's entries, nulls included, as print's varargs. The !! relies
        // on the manager's extension check, and the relay is the instance the manager also passes
        // to CompletableParallel.with.
        return deviceSelector.extension!!.print(*receipts)
            .subscribeParallel<Event>(relay)
    }
}
