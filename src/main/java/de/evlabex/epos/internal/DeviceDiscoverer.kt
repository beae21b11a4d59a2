/*
 * Runs a two-step, user-driven device selection as one lazy Rx Single. It publishes the available
 * hardware extensions as an event, waits for a chosen index on a SingleSubject, and asks that
 * extension for its devices. It then publishes those devices, waits for a second index and
 * connects to the chosen device. Events go out through eventRelay, which discover replaces on each
 * call and returns alongside the result via SingleParallel. The chosen extension and the connected
 * device are kept in mutable fields, which isInitialized reads and resetSelectedDevice clears.
 */
package de.evlabex.epos.internal

import android.content.Context

import com.jakewharton.rxrelay2.PublishRelay

import de.evlabex.epos.R
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException
import de.evlabex.epos.exceptions.initialization.ThereIsNoAvailableDevice
import de.evlabex.epos.exceptions.initialization.ThereIsNoAvailableDeviceType
import de.evlabex.epos.extension.EposDevice
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.UninitializedDevice
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.acceptance.AvailableDeviceTypesEvent
import de.evlabex.epos.util.events.acceptance.AvailableDevicesEvent
import de.evlabex.epos.util.events.general.UpdateScannerEvent
import de.evlabex.rxparallel.SingleParallel

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.SingleTransformer
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.SingleSubject

import java.util.Locale
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Seconds to wait for a type or device selection.
 */
private const val SCAN_TIMEOUT = 45L

/**
 * availableTypesFunction and availableDevicesFunction build the selection events from a list and
 * the subject that expects the chosen index. deviceType picks the exception and the display name.
 * onlyBackgroundThread turns on a main-thread check in copyExtensions.
 */
internal class DeviceDiscoverer<P : EposPublicExtension, U : UninitializedDevice<P>, I : U, E : HardwareExtension<U, I>> internal constructor(
    private val context: Context,
    private val availableExtensions: List<E>,
    private val availableTypesFunction: (SingleSubject<Int>, List<P>) -> AvailableDeviceTypesEvent<P>,
    private val availableDevicesFunction: (SingleSubject<Int>, List<U>) -> AvailableDevicesEvent<U>,
    private val deviceType: NoDeviceTypeException.DeviceType,
    private val onlyBackgroundThread: Boolean
) {
    /**
     * Selected hardware extension.
     */
    var extension: E? = null
        private set
    /**
     * Selected device.
     */
    var device: I? = null
        private set
    /**
     * Get an observable to register for event bus.
     */
    var eventRelay: PublishRelay<Event> = PublishRelay.create()
        private set

    /**
     * Discovers device.
     * Lookup for an available hardware extension.
     * Find an available device.
     * Connect to the found device.
     *
     * @param base the base
     * @return a [SingleParallel] instance with initialized device and event parallel
     */
    fun discover(
        base: WithBase,
        transformer: SingleTransformer<I, I>? = null
    ): SingleParallel<I, Event> {
        // A fresh relay per call means listeners of an earlier discovery receive none of this
        // run's events. Since PublishRelay does not replay, a listener must subscribe before the
        // events below are pushed.
        eventRelay = PublishRelay.create()
        Timber.d("discover devices")

        // One subject per selection step; each SingleSubject delivers a single index, so a second
        // answer to the same step is not seen.
        val typesObs = SingleSubject.create<Int>()
        val devicesObs = SingleSubject.create<Int>()
        // Without a scheduler the steps stay on the thread that delivers them.
        val scheduler = base.build().component1() ?: Schedulers.trampoline()

        var single = Single
            .fromCallable {
                copyExtensions()
            }
            //check if extensions found
            .doOnSuccess(TypesAvailabilityCheck)
            .doOnSuccess {
                val event = availableTypesFunction(typesObs, it)
                eventRelay.accept(event)
            }
            .doOnSuccess(TypesLogger)
            //get extension (user can select)
            .flatMap(DevicesRequestFunction(typesObs, scheduler))
            .doOnSuccess {
                // The emitted index is used as a position in availableExtensions; for example,
                // with three extensions, 2 picks the third, and 3 throws, which fails the Single.
                extension = availableExtensions[it]
            }
            .flatMapCompletable {
                // extension is a shared mutable field, so it is checked here before the non-null
                // assertions in later steps.
                RxUtil.checkNull(
                    extension,
                    NoDeviceTypeException(deviceType)
                )
            }
            .andThen(Single.defer {
                // defer delays reading extension until this step runs; without it, extension would
                // be dereferenced while the chain is being built, when it may still be null.
                extension!!.discoverDevices(context)
            })
            //check if devices found
            .doOnSuccess(DevicesAvailabilityCheck)
            .map {
                // The copy is the list both shown in the event and indexed by the answer, so both
                // refer to the same snapshot.
                ArrayList(it)
            }
            .doOnSuccess {
                eventRelay.accept(availableDevicesFunction(devicesObs, it))
            }
            .flatMap { devices ->
                devicesObs
                    .timeout(SCAN_TIMEOUT, TimeUnit.SECONDS)
                    .doOnEvent(DiscoveryErrorLogger)
                    .observeOn(scheduler)
                    .map { index -> devices[index] }
            }
            .doOnSuccess {
                Timber.d("connect to device ${it.displayName}")
            }
            .doOnSuccess {
                eventRelay.accept(
                    UpdateScannerEvent(R.string.connecting_device, resolveTypeName(deviceType).toLowerCase(Locale.getDefault()))
                )
            }
            //connect to a device
            .flatMap {
                // The unchecked cast to U only satisfies connect's parameter type; because U is
                // erased, no check happens at runtime. observeOn moves the remaining steps back
                // onto the scheduler.
                extension!!.connect(
                    context,
                    it as U
                )
                    .observeOn(scheduler)
            }
            .doOnSuccess {
                // device is only written after a successful connect.
                device = it
            }

        if (transformer != null) {
            // The transformer wraps the chain after device is stored but before dispose logging
            // and subscribeOn, so it still runs on the chosen scheduler.
            single = single.compose(transformer)
        }

        // subscribeOn moves the start of the chain, including copyExtensions and its thread check,
        // onto the scheduler. With the trampoline fallback, the chain starts on the thread that
        // subscribes.
        return single
            .doOnDispose(DisposeLogger)
            .subscribeOn(scheduler)
            .to(SingleParallel.with(eventRelay))
    }

    /**
     * Reset selected device.
     * Sets null to all attributes.
     *
     * @return a [Completable] instance with null attributes
     */
    fun resetSelectedDevice(): Completable {
        // The fields are cleared only when the returned Completable is subscribed, not when this
        // method is called.
        return Completable
            .fromAction {
                extension = null
                device = null
            }
    }

    /**
     * Checks if discoverer is initialized.
     * Checks if extension and device is not null.
     *
     * @return a [Single] instance with true if everything is ok
     */
    fun isInitialized(): Single<Boolean> {
        // Single.just evaluates the condition now, so subscribers get the state as of this call,
        // not as of their subscription.
        return Single.just(extension != null && device != null)
    }

    /**
     * Copy all available extensions to a new list.
     *
     * @return a list of available extensions
     */
    @Suppress("UNCHECKED_CAST")
    private fun copyExtensions(): List<P> {
        // Runs when the chain is subscribed, so it checks the thread the chain actually starts on.
        if (onlyBackgroundThread) RxUtil.crashIfMainThread()

        val list = ArrayList<P>(availableExtensions.size)
        for (extension in availableExtensions) {
            // Because P is erased, this cast is not checked; each extension is added as it is.
            list.add(extension as P)
        }
        return list
    }

    private class DevicesRequestFunction(
        private val subject: SingleSubject<Int>,
        private val scheduler: Scheduler
    ) : Function<List<*>, Single<Int>> {
        @Throws(Exception::class)
        override fun apply(t: List<*>): Single<Int> {
            // Ignores the list and waits at most SCAN_TIMEOUT seconds for the type index, then
            // resumes on the scheduler.
            return subject.timeout(SCAN_TIMEOUT, TimeUnit.SECONDS)
                .doOnEvent(TypesErrorLogger)
                .observeOn(scheduler)
        }

        /**
         * doOnEvent calls this on both success and error; it logs the same line either way and
         * ignores both arguments.
         */
        private object TypesErrorLogger : BiConsumer<Int?, Throwable?> {
            @Throws(Exception::class)
            override fun accept(integer: Int?, e: Throwable?) {
                Timber.d("inside types request")
            }
        }
    }

    private object DiscoveryErrorLogger : BiConsumer<Int?, Throwable?> {
        @Throws(Exception::class)
        override fun accept(integer: Int?, e: Throwable?) {
            Timber.d("inside devices request")
        }
    }

    private object TypesAvailabilityCheck : Consumer<List<*>> {
        @Throws(Exception::class)
        override fun accept(list: List<*>) {
            // blockingAwait rethrows any error from the check inside doOnSuccess, which turns it
            // into an error of the discovery Single. The arguments pair an empty list with
            // ThereIsNoAvailableDeviceType.
            RxUtil.checkCondition(
                list.isEmpty(),
                ThereIsNoAvailableDeviceType()
            ).blockingAwait()
        }
    }

    private object TypesLogger : Consumer<List<*>> {
        @Throws(Exception::class)
        override fun accept(list: List<*>) {
            Timber.d("success types")
        }
    }

    private object DevicesAvailabilityCheck : Consumer<List<*>> {
        @Throws(Exception::class)
        override fun accept(list: List<*>) {
            // As in the types check, but for the device list, paired with
            // ThereIsNoAvailableDevice.
            RxUtil.checkCondition(
                list.isEmpty(),
                ThereIsNoAvailableDevice()
            ).blockingAwait()
        }
    }

    private object DisposeLogger : Action {
        @Throws(Exception::class)
        override fun run() {
            // Fires only when the subscriber disposes, not on success or error.
            Timber.d("Discovery disposed")
        }
    }

    /**
     * The when covers each DeviceType constant, so a new constant needs a branch here before this
     * compiles.
     */
    private fun resolveTypeName(type: NoDeviceTypeException.DeviceType) = when (type) {
        NoDeviceTypeException.DeviceType.TERMINAL -> context.getString(R.string.terminal)
        NoDeviceTypeException.DeviceType.PRINTER -> context.getString(R.string.printer)
        NoDeviceTypeException.DeviceType.CASH_DRAWER -> context.getString(R.string.drawer)
        NoDeviceTypeException.DeviceType.SCANNER -> context.getString(R.string.scanner)
    }
}

/**
 * The scanner manager's name for the same selection and discovery helper.
 */
internal typealias DeviceSelector<P, U, I, E> = DeviceDiscoverer<P, U, I, E>
