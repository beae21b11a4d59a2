/*
 * Implements ScannerManager on top of a DeviceSelector, which holds the chosen scanner extension
 * and device. Selection queries wrap whatever the selector currently holds and fall back to
 * NoSelectedScanner when nothing is chosen. Reset and initialization checks are passed straight to
 * the selector. Discovery and scanning take a WithBase; when it has no scheduler, the scheduler
 * given at construction is used. Scanning first requires that both an extension and a device are
 * selected.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.ScannerManager
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException
import de.evlabex.epos.exceptions.validation.NoSelectedDeviceException
import de.evlabex.epos.extension.scanner.EposScannerExtension
import de.evlabex.epos.extension.scanner.ScannerDevice
import de.evlabex.epos.extension.scanner.UninitializedScannerDevice
import de.evlabex.epos.internal.defaults.NullScanner as NoSelectedScanner
import de.evlabex.epos.internal.scanner.ScannerExtension
import de.evlabex.epos.internal.selection.AvailableScannerTypesEventImpl
import de.evlabex.epos.internal.selection.AvailableScannersEventImpl
import de.evlabex.epos.model.with.With
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.rxparallel.SingleParallel

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

internal class ScannerManagerImpl(
    eposContext: SdkConfig,
    extensions: List<ScannerExtension<ScannerDevice, UninitializedScannerDevice>>?,
    private val scheduler: Scheduler,
    private val enabled: Boolean
) : ScannerManager {

    /**
     * A null extension list becomes an empty list, so the selector always receives a list.
     */
    private val extensions: List<ScannerExtension<ScannerDevice, UninitializedScannerDevice>> = extensions ?: ArrayList()
    /**
     * The two lambdas build the events the selector publishes for available extension types and
     * for available devices. Each event gets a SingleSubject<Int> and its candidate list. The
     * enabled flag is passed on unchanged.
     */
    private val deviceSelector: DeviceSelector<EposScannerExtension, UninitializedScannerDevice, ScannerDevice, ScannerExtension<ScannerDevice, UninitializedScannerDevice>> =
        DeviceSelector(
            eposContext.context,
            this.extensions,
            { s: SingleSubject<Int>, l: List<EposScannerExtension> -> AvailableScannerTypesEventImpl(s, l) },
            { s: SingleSubject<Int>, l: List<UninitializedScannerDevice> -> AvailableScannersEventImpl(s, l) },
            NoDeviceTypeException.DeviceType.SCANNER,
            enabled
        )

    override fun getSelectedExtension(): Single<EposScannerExtension> {
        // fromCallable reads the selection at subscription time, so each subscriber sees the
        // choice current at that moment and gets a fresh wrapper.
        return Single.fromCallable {
            (deviceSelector.extension as ScannerExtension<ScannerDevice, UninitializedScannerDevice>?)?.let { ScannerExtensionWrapper(it) } ?: NoSelectedScanner
        }
    }

    override fun getSelectedDevice(): Single<ScannerDevice> {
        // The device is likewise read and wrapped on each subscription, with NoSelectedScanner
        // returned when none is chosen.
        return Single.fromCallable {
            (deviceSelector.device as ScannerDevice?)?.let { ScannerDeviceWrapper(it) } ?: NoSelectedScanner
        }
    }

    override fun resetSelectedDevice(): Completable {
        return deviceSelector.resetSelectedDevice()
    }

    override fun isInitialized(): Single<Boolean> {
        return deviceSelector.isInitialized()
    }

    override fun discoverDevices(): SingleParallel<ScannerDevice, Event> {
        return discoverDevices(With.Static.base())
    }

    @Deprecated("")
    override fun discoverDevices(subscribeOn: Scheduler): SingleParallel<ScannerDevice, Event> {
        return discoverDevices(With.Static.base().scheduler(subscribeOn))
    }

    override fun discoverDevices(withBase: WithBase): SingleParallel<ScannerDevice, Event> {
        var withBase = withBase
        // A WithBase that already has a scheduler is kept as is. Otherwise it is replaced by a new
        // base carrying only the constructor scheduler, so other settings in the supplied WithBase
        // do not reach discovery.
        withBase = if (withBase.build().scheduler != null) withBase else With.Static.base().scheduler(scheduler)

        return deviceSelector.discover(withBase)
    }

    override fun scan(): Observable<Event> {
        return scan(With.Static.base())
    }

    @Deprecated("")
    override fun scan(subscribeOn: Scheduler): Observable<Event> {
        return scan(With.Static.base().scheduler(subscribeOn))
    }

    override fun scan(withBase: WithBase): Observable<Event> {
        // Only the first component of the built options is taken, and it is used as the
        // subscribeOn scheduler. When it is null, the constructor scheduler is used instead.
        val (scheduler1) = withBase.build()

        // defer repeats the checks on every subscription. The extension is checked before the
        // device, so a missing extension reports NoDeviceTypeException and only then can
        // NoSelectedDeviceException appear.
        return Completable.defer { RxUtil.checkNull(
            deviceSelector.extension,
            NoDeviceTypeException(NoDeviceTypeException.DeviceType.SCANNER)
        )
            .andThen(
                RxUtil.checkNull(
                    deviceSelector.device,
                    NoSelectedDeviceException(NoDeviceTypeException.DeviceType.SCANNER)
                )
            ) }
            .andThen<Event>(
                Observable.defer<Event> {
                    // The non-null assertion depends on the extension check above completing
                    // first. The deferral keeps the read from happening until after that check.
                    deviceSelector.extension!!.scan()
                }
            )
            .subscribeOn(if (scheduler1 != null) scheduler1 else scheduler)
    }
}
