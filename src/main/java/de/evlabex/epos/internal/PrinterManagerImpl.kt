package de.evlabex.epos.internal

import android.content.Context
import android.graphics.Bitmap

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay

import de.evlabex.epos.PrinterManager
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException
import de.evlabex.epos.exceptions.validation.NoSelectedDeviceException
import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice
import de.evlabex.epos.extension.printer.UninitializedPrinterDevice
import de.evlabex.epos.extension.printer.model.PrintableReceipt
import de.evlabex.epos.extension.printer.model.PrintableShiftReport
import de.evlabex.epos.internal.defaults.NullDeviceHolder
import de.evlabex.epos.internal.printer.PrinterExtension
import de.evlabex.epos.model.with.With
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.rxparallel.CompletableParallel
import de.evlabex.rxparallel.SingleParallel

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single

import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Printer facade over a DeviceDiscoverer. Each print call checks that an extension is selected,
 * then that a device is selected, and only then builds the print itself. Without a scheduler, work
 * is subscribed on the default scheduler.
 */
class PrinterManagerImpl internal constructor(
    context: Context,
    availableExtensions: List<PrinterExtension<PrinterDevice, UninitializedPrinterDevice>>?,
    /**
     * The default scheduler on which the work should be executed
     */
    private val scheduler: Scheduler, crashOnMainThread: Boolean
) :
    PrinterManager {
    /**
     * A null extension list becomes an empty list, so the discoverer always receives a non-null
     * list.
     */
    private val extensions: List<PrinterExtension<PrinterDevice, UninitializedPrinterDevice>> =
        if (availableExtensions != null) availableExtensions else ArrayList()
    private val deviceSelector: DeviceDiscoverer<EposPrinterExtension, UninitializedPrinterDevice, PrinterDevice, PrinterExtension<PrinterDevice, UninitializedPrinterDevice>>

    /**
     * Returns the selected extension
     *
     * @return Single where `extension` will be instance of [PrinterExtensionWrapper]
     * or [NullDeviceHolder]
     */
    override fun getSelectedExtension(): Single<EposPrinterExtension> {
        // fromCallable reads the selection at subscription time, not when this method is called. A
        // Single cannot emit null, so no extension maps to NullDeviceHolder.
        return Single.fromCallable(Callable<EposPrinterExtension> {
            val extension = deviceSelector.extension
            if (extension != null) PrinterExtensionWrapper(extension) else NullDeviceHolder
        })
    }

    /**
     * Returns the selected device of the currently selected extension
     *
     * @return Single where `device` will be instance of [PrinterDevice]
     * or [NullDeviceHolder]
     */
    override fun getSelectedDevice(): Single<PrinterDevice> {
        // Read at subscription; a missing device maps to NullDeviceHolder because a
        // Single cannot emit null.
        return Single.fromCallable(Callable<PrinterDevice> {
            val device = deviceSelector.device
            if (device != null) PrinterDeviceWrapper(device) else NullDeviceHolder
        })
    }

    /**
     * Resets currently selected device.
     */
    override fun resetSelectedDevice(): Completable {
        return deviceSelector.resetSelectedDevice()
    }

    override fun isInitialized(): Single<Boolean> {
        return deviceSelector.isInitialized()
    }

    override fun discoverDevices(): SingleParallel<PrinterDevice, Event> {
        return discoverDevices(With.base())
    }

    @Deprecated("")
    override fun discoverDevices(subscribeOn: Scheduler?): SingleParallel<PrinterDevice, Event> {
        // A null scheduler is replaced here by the default one before reaching the WithBase
        // overload.
        return discoverDevices(With.base().scheduler(subscribeOn ?: scheduler))
    }

    override fun discoverDevices(withBase: WithBase): SingleParallel<PrinterDevice, Event> {
        // falls back to the default scheduler when none was given
        val base = withBase.takeIf { it.build().scheduler != null } ?: With.base().scheduler(scheduler)
        return deviceSelector.discover(base)
    }

    override fun print(vararg receipt: PrintableReceipt?): CompletableParallel<Event> {
        return print(arrayOf(*receipt), With.base())
    }

    @Deprecated("")
    override fun print(
        receipts: Array<PrintableReceipt?>,
        subscribeOn: Scheduler?
    ): CompletableParallel<Event> {
        // Unlike the deprecated discoverDevices, a null scheduler is passed on; the WithBase
        // overload then falls back to the default at subscribeOn.
        return print(receipts, With.base().scheduler(subscribeOn))
    }

    override fun print(
        receipts: Array<PrintableReceipt?>,
        withBase: WithBase
    ): CompletableParallel<Event> {
        // A fresh relay per call carries this print's events. As a BehaviorRelay, it hands a late
        // subscriber the latest event.
        val relay: Relay<Event> = BehaviorRelay.create()
        // Only the first component, the scheduler, is needed; it may be null.
        val (scheduler1) = withBase.build()
        // The extension check comes first, so with nothing selected the error is
        // NoDeviceTypeException rather than NoSelectedDeviceException. Both values are read at
        // subscription, and the deferred callable then reads the extension again.
        return Completable.defer { RxUtil.checkNull(
            deviceSelector.extension,
            NoDeviceTypeException(NoDeviceTypeException.DeviceType.PRINTER)
        )
            .andThen(
                RxUtil.checkNull(
                    deviceSelector.device,
                    NoSelectedDeviceException(NoDeviceTypeException.DeviceType.PRINTER)
                )
            ) }
            .andThen(
                Completable.defer(
                    PrintReceiptsCallable(
                        deviceSelector,
                        this,
                        receipts,
                        relay,
                        scheduler1
                    )
                )
            )
            .subscribeOn(if (scheduler1 == null) scheduler else scheduler1)
            .to(CompletableParallel.with(relay))
    }

    /**
     * Prints report provided in parameter `printableShiftReport`
     *
     * @param printableShiftReport ShiftReport entity to be printed
     */
    override fun printShiftReport(printableShiftReport: PrintableShiftReport): CompletableParallel<Event> {
        return printShiftReport(printableShiftReport, With.base())
    }

    /**
     * Prints report provided in parameter `printableShiftReport`
     *
     * @param printableShiftReport ShiftReport entity to be printed
     *
     *
     * This overloaded method is not recommended to be used. It is preserved for backward compatibility purpose.
     */
    @Deprecated("")
    override fun printShiftReport(
        printableShiftReport: PrintableShiftReport,
        subscribeOn: Scheduler?
    ): CompletableParallel<Event> {
        return printShiftReport(printableShiftReport, With.base().scheduler(subscribeOn))
    }

    /**
     * Prints report provided in parameter `printableShiftReport`
     *
     * @param printableShiftReport ShiftReport entity to be printed
     *
     *
     * Subscribing to the result schedules the printing of the given report.
     *
     * @see With
     */
    override fun printShiftReport(
        printableShiftReport: PrintableShiftReport,
        withBase: WithBase
    ): CompletableParallel<Event> {
        // A new relay per report keeps events of concurrent prints apart.
        val relay: Relay<Event> = BehaviorRelay.create()
        val (scheduler1) = withBase.build()
        // Same order of checks as receipt printing: extension before device.
        return Completable.defer { RxUtil.checkNull(
            deviceSelector.extension,
            NoDeviceTypeException(NoDeviceTypeException.DeviceType.PRINTER)
        )
            .andThen(
                RxUtil.checkNull(
                    deviceSelector.device,
                    NoSelectedDeviceException(NoDeviceTypeException.DeviceType.PRINTER)
                )
            ) }
            .andThen(
                Completable.defer(
                    PrintShiftReportCallable(
                        deviceSelector,
                        this,
                        printableShiftReport,
                        relay,
                        scheduler1
                    )
                )
            )
            .subscribeOn(if (scheduler1 == null) scheduler else scheduler1)
            .to(CompletableParallel.with(relay))
    }

    /**
     * Prints bitmap provided in parameter `bitmap`
     *
     * @param bitmap Bitmap to print
     */
    override fun print(bitmap: Bitmap): CompletableParallel<Event> {
        return print(bitmap, With.base())
    }

    /**
     * Prints bitmap provided in parameter `bitmap`
     *
     * @param bitmap Bitmap to print
     *
     *
     * This overloaded method is not recommended to be used. It is preserved for backward compatibility purpose.
     */
    @Deprecated("")
    override fun print(bitmap: Bitmap, subscribeOn: Scheduler?): CompletableParallel<Event> {
        return print(bitmap, With.base().scheduler(subscribeOn))
    }

    /**
     * Prints bitmap provided in parameter `bitmap`
     *
     * @param bitmap Bitmap to print
     *
     *
     * Subscribing to the result schedules the printing of the given bitmap.
     *
     * @see With
     */
    override fun print(bitmap: Bitmap, withBase: WithBase): CompletableParallel<Event> {
        // A new relay per bitmap keeps events of concurrent prints apart.
        val relay: Relay<Event> = BehaviorRelay.create()
        val (scheduler1) = withBase.build()
        // Same order of checks as receipt printing: extension before device.
        return Completable.defer { RxUtil.checkNull(
            deviceSelector.extension,
            NoDeviceTypeException(NoDeviceTypeException.DeviceType.PRINTER)
        )
            .andThen(
                RxUtil.checkNull(
                    deviceSelector.device,
                    NoSelectedDeviceException(NoDeviceTypeException.DeviceType.PRINTER)
                )
            ) }
            .andThen(
                Completable.defer(
                    PrintBitmapCallable(
                        deviceSelector,
                        this,
                        bitmap,
                        relay,
                        scheduler1
                    )
                )
            )
            .subscribeOn(if (scheduler1 == null) scheduler else scheduler1)
            .to(CompletableParallel.with(relay))
    }

    /**
     * Runs after the property initializers above, so extensions is already set here. Moving this
     * block above them would hand the discoverer an unset list.
     */
    init {
        deviceSelector = DeviceDiscoverer(
            context,
            extensions,
            ExtensionSubjectFactory.Companion.EXTENSION_FACTORY,
            DeviceSubjectFactory.Companion.DEVICE_FACTORY,
            NoDeviceTypeException.DeviceType.PRINTER, crashOnMainThread
        )
    }
}
