/*
 * Finds and selects a card terminal through a device discoverer, then reads its configuration,
 * application and firmware versions, asks the switch backend which updates are assigned, and
 * installs them. The discoverer's selected extension and device are shared state that nearly every
 * method reads, so a device must be discovered and selected before querying or running updates.
 * Update checks and installs run as blocking steps inside Rx sources, so they execute on the
 * scheduler they are subscribed on. Install progress is pushed as events into a relay that is
 * handed to callers. When an update query fails with backend status 5003, the terminal is
 * registered with the backend and the query is run again.
 */
package de.evlabex.epos.internal

import android.text.TextUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import de.evlabex.epos.R
import de.evlabex.epos.TerminalManager
import de.evlabex.epos.exceptions.EposBackendException
import de.evlabex.epos.exceptions.extension.general.InvalidTerminalAppVersionException
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException.DeviceType
import de.evlabex.epos.exceptions.validation.NoNewTerminalUpdateException
import de.evlabex.epos.exceptions.validation.NoSelectedDeviceException
import de.evlabex.epos.exceptions.validation.TerminalConfigUpdateException
import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.terminal.EposTerminalExtension
import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.defaults.NullObjects2 as NullObjects
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.internal.terminal.config.KeyExchangeConfig
import de.evlabex.epos.internal.terminal.config.application.ExternalApplicationConfig
import de.evlabex.epos.internal.terminal.config.application.SwitchApplicationConfig
import de.evlabex.epos.internal.terminal.config.files.ExternalConfigurationFilesConfig
import de.evlabex.epos.internal.terminal.config.files.ForceUpdateWhenCommunicationTypeChanged
import de.evlabex.epos.internal.terminal.config.files.SwitchConfigurationFilesConfig
import de.evlabex.epos.internal.terminal.config.firmware.ExternalFirmwareConfig
import de.evlabex.epos.internal.terminal.config.firmware.SwitchFirmwareConfig
import de.evlabex.epos.model.backend.ProcessorType
import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.model.terminal.Terminal
import de.evlabex.epos.model.terminal.TerminalUpdateData
import de.evlabex.epos.model.terminal.TerminalUpdateImpl
import de.evlabex.epos.model.terminal.TerminalUpdateType
import de.evlabex.epos.model.terminaltype.TerminalTypeRef
import de.evlabex.epos.model.with.With
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.mswitch.MswitchApi
import de.evlabex.epos.util.Ignore
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.general.UpdateTerminalEvent
import de.evlabex.rxparallel.CompletableParallel
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Completable
import io.reactivex.Completable.fromAction
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.Single.defer
import io.reactivex.Single.fromCallable
import io.reactivex.Single.just
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Implements TerminalManager; switchClient goes to the SwitchClientHolder base and is used below
 * as the backend client. The constructor scheduler is the fallback wherever a caller supplies no
 * scheduler, and onlyBackgroundThread is passed only to the DeviceDiscoverer.
 */
internal class TerminalManagerImpl(private val eposContext: SdkConfig,
                          private val storage: DeviceCommandChannel,
                          switchClient: MswitchApi?,
                          extensionList: List<TerminalExtension<TerminalDevice, UninitializedTerminalDevice>>?,
                          private val processorType: ProcessorType,
                          private val scheduler: Scheduler,
                          onlyBackgroundThread: Boolean)
    : SwitchClientHolder(switchClient), TerminalManager {

    /**
     * Passes a default WithBase, which carries no scheduler, so the constructor scheduler applies.
     */
    override fun availableUpdates(vararg updateTypes: TerminalUpdateType): Single<AvailableUpdates> =
            availableUpdates(updateTypes, With.base())

    /**
     * Kept for older callers; it only wraps the scheduler into a WithBase and delegates.
     */
    @Deprecated("")
    override fun availableUpdates(updateTypes: Array<out TerminalUpdateType>, subscribeOn: Scheduler): Single<AvailableUpdates> =
            availableUpdates(updateTypes, With.base().scheduler(subscribeOn))

    /**
     * Errors are checked once: if backend status 5003 sits on the error or one of its first
     * causes, the selected terminal is registered and a fresh load is run after it. A failure of
     * that second load is passed on as it is, and every other error is re-emitted unchanged.
     */
    override fun availableUpdates(updateTypes: Array<out TerminalUpdateType>, withBase: WithBase): Single<AvailableUpdates> {
        // The first component of the built WithBase is a nullable scheduler; null falls back to
        // the constructor scheduler.
        val (providedScheduler) = withBase.build()
        return loadAvailableUpdates(*updateTypes)
                .onErrorResumeNext(Function<Throwable, SingleSource<AvailableUpdates>> { error ->
                    if (hasBackendErrorCause(error)) {
                        // A new loadAvailableUpdates source is built here so that it is subscribed
                        // only after registration has succeeded.
                        registerThen(loadAvailableUpdates(*updateTypes))
                    } else {
                        Single.error(error)
                    }
                })
                .subscribeOn(providedScheduler ?: scheduler)
    }

    override fun update(vararg updateTypes: TerminalUpdateType): CompletableParallel<Event> =
            update(updateTypes, With.base())

    @Deprecated("")
    override fun update(updateTypes: Array<out TerminalUpdateType>, subscribeOn: Scheduler): CompletableParallel<Event> =
            update(updateTypes, With.base().scheduler(subscribeOn))

    /**
     * A fresh BehaviorRelay per call keeps the events of separate update runs apart.
     * performUpdates pushes progress into it, and CompletableParallel.with pairs the completion of
     * the updates with that event stream.
     */
    override fun update(updateTypes: Array<out TerminalUpdateType>, withBase: WithBase): CompletableParallel<Event> {
        val (providedScheduler) = withBase.build()
        val relay = BehaviorRelay.create<Event>()
        return performUpdates(relay, *updateTypes)
                .subscribeOn(providedScheduler ?: scheduler)
                .to(CompletableParallel.with(relay))
    }

    override fun registerTerminal(terminalTypeRef: TerminalTypeRef, serialNumber: String): Single<Terminal> =
            registerTerminal(terminalTypeRef, serialNumber, With.base())

    @Deprecated("")
    override fun registerTerminal(terminalTypeRef: TerminalTypeRef, serialNumber: String, subscribeOn: Scheduler): Single<Terminal> =
            registerTerminal(terminalTypeRef, serialNumber, With.base().scheduler(subscribeOn))

    /**
     * Only picks the scheduler; the registration itself is done by registerTerminalInternal.
     */
    override fun registerTerminal(terminalTypeRef: TerminalTypeRef, serialNumber: String, withBase: WithBase): Single<Terminal> {
        val (providedScheduler) = withBase.build()
        return registerTerminalInternal(terminalTypeRef, serialNumber)
                .subscribeOn(providedScheduler ?: scheduler)
    }

    /**
     * Fetches the current user with merchant.id in the response, maps it through
     * TerminalRegistrationMapper to a registration request, and sends that to the backend. A null
     * mapper result makes the it!! below throw, which fails the Single.
     */
    private fun registerTerminalInternal(terminalTypeRef: TerminalTypeRef, serialNumber: String): Single<Terminal> {
        // The first component, the scheduler, is ignored here; the backend calls only use the
        // fields and embeds.
        val (_, responseFields, responseEmbeds) = With.fields().includeResponseFields("merchant.id").build()
        val (_, requestFields, requestEmbeds) = With.fields().build()
        return switchClient
                .getUser(
                        responseFields,
                        responseEmbeds
                )
                .map(TerminalRegistrationMapper(terminalTypeRef, serialNumber))
                .flatMap {
                    switchClient.registerTerminal(
                            it!!,
                            requestFields,
                            requestEmbeds
                    )
                }
    }

    /**
     * A null list becomes an empty one, so the discoverer always receives a list. This property
     * must stay above discoverDeviceDelegate because property initializers run in textual order.
     */
    private val extensions = extensionList ?: arrayListOf()

    /**
     * Holds the selected extension and device. Most methods read them with !!, so they throw
     * NullPointerException if run before a device has been selected, unless requireExtension and
     * requireDevice are checked first.
     */
    private val discoverDeviceDelegate: DeviceDiscoverer<EposTerminalExtension, UninitializedTerminalDevice, TerminalDevice, TerminalExtension<TerminalDevice, UninitializedTerminalDevice>> =
            DeviceDiscoverer(
                    eposContext.context,
                    extensions,
                    ExtensionListGroupFactory,
                    DeviceListGroupFactory,
                    DeviceType.TERMINAL,
                    onlyBackgroundThread
            )

    /**
     * Used inside fromAction by the load and update chains, so the exception reaches subscribers
     * as an error signal rather than being thrown to the caller.
     */
    fun requireExtension(): TerminalExtension<TerminalDevice, UninitializedTerminalDevice> =
            discoverDeviceDelegate.extension ?: throw NoDeviceTypeException(DeviceType.TERMINAL)

    /**
     * Throws NoSelectedDeviceException when no terminal is selected.
     */
    fun requireDevice(): TerminalDevice =
            discoverDeviceDelegate.device ?: throw NoSelectedDeviceException(DeviceType.TERMINAL)

    override fun resetSelectedDevice() = discoverDeviceDelegate.resetSelectedDevice()

    override fun isInitialized() = discoverDeviceDelegate.isInitialized()

    /**
     * The selection is read when the Single is subscribed, not when this method is called.
     * NullObjects stands in when nothing is selected, so the Single never tries to emit null,
     * which RxJava 2 fromCallable would turn into an error.
     */
    override fun getSelectedDevice(): Single<TerminalDevice> = fromCallable<TerminalDevice> {
        discoverDeviceDelegate
                .device
                ?.let(::DelegatingTerminalDevice)
                ?: NullObjects
    }

    /**
     * Same pattern as getSelectedDevice: the extension is wrapped in TerminalExtensionAdapter, or
     * NullObjects is emitted when none is selected.
     */
    override fun getSelectedExtension(): Single<EposTerminalExtension> = fromCallable<EposTerminalExtension> {
        discoverDeviceDelegate
                .extension
                ?.let(::TerminalExtensionAdapter)
                ?: NullObjects
    }

    override fun discoverDevices() = discoverDevices(With.base())

    @Suppress("DEPRECATION")
    @Deprecated("")
    override fun discoverDevices(subscribeOn: Scheduler) = discoverDevices(With.base().scheduler(subscribeOn))

    /**
     * When the caller gave no scheduler, `with` substitutes the constructor scheduler for
     * discovery. TerminalDeviceTransformer still receives the caller's original withBase.
     */
    override fun discoverDevices(withBase: WithBase): SingleParallel<TerminalDevice, Event> {
        val with = if (withBase.build().scheduler != null) withBase else With.base().scheduler(scheduler)
        val transformCompleteDeviceData = TerminalDeviceTransformer(discoverDeviceDelegate, this, withBase)
        // reset selected device if any
        discoverDeviceDelegate
                .resetSelectedDevice()
                .blockingAwait()
        // The reset above is awaited on the calling thread, so a previous selection is cleared
        // before this method returns, even if the returned SingleParallel is never subscribed.
        return discoverDeviceDelegate.discover(with, transformCompleteDeviceData)
    }

    /**
     * Runs key exchange first and then a configuration update only if one is flagged new; the
     * device is emitted unchanged at the end.
     */
    internal fun prepareTerminal(it: TerminalDevice, relay: Relay<Event>) = downloadAndExchangeKeys2(it)
            .flatMap { updateIfNew(it, relay) }

    /**
     * Builds the registration from the selected extension's vendor and model name and the device's
     * serial number, and throws if either is unselected. The registration result is discarded;
     * only the source's value is emitted.
     */
    internal fun <TYPE> registerThen(source: SingleSource<TYPE>): Single<TYPE> =
            registerTerminalInternal(TerminalTypeRef(discoverDeviceDelegate.extension!!.processorVendor, discoverDeviceDelegate.extension!!.processorModelName), discoverDeviceDelegate.device!!.serialNumber)
                    .flatMap { source }

    // Looks for backend status 5003 on the error and up to five of its causes.
    internal fun hasBackendErrorCause(error: Throwable?): Boolean {
        if (error == null) {
            return false
        }
        if (error is EposBackendException && error.bodyStatus == 5003) {
            return true
        }
        // Example: error A with cause B with cause C (status 5003). The first round moves to B,
        // which does not match, and the second moves to C and returns true. At most six throwables
        // are checked in all, the error and five causes.
        var cause: Throwable? = error
        repeat(5) {
            // repeat is inline, so this return exits hasBackendErrorCause as soon as the cause
            // chain ends.
            cause = cause?.cause ?: return false
            if (cause is EposBackendException && (cause as EposBackendException).bodyStatus == 5003) {
                return true
            }
        }
        return false
    }

    /**
     * The blockingGet runs on whatever thread subscribes the surrounding flatMap. filterUpdates
     * leaves only the configuration entry set, and that entry is what gets destructured here.
     */
    private fun updateIfNew(it: TerminalDevice, relay: Relay<Event>): Single<TerminalDevice> {
        val (update) = loadAvailableUpdates(TerminalUpdateType.CONFIGURATION).blockingGet()
        // A configuration update runs only when the backend marks it new. performUpdates fails
        // with NoNewTerminalUpdateException when it emits no update event, and that error would
        // fail this Single.
        return if (update != null && update.isNew) {
            performUpdates(relay, TerminalUpdateType.CONFIGURATION).toSingleDefault(it)
        } else {
            just(it)
        }
    }

    /**
     * Load available updates, if any
     *
     * @return Single emitting the AvailableUpdates filtered by the given types.
     */
    private fun loadAvailableUpdates(vararg updateTypes: TerminalUpdateType): Single<AvailableUpdates> {
        // The two validations run first so a missing extension or device fails before any version
        // is read. The add steps then fill versions in the order configuration, application,
        // firmware; each one only fills its field for Switch extensions with a SWITCH processor
        // and leaves it null otherwise.
        return fromAction { requireExtension() }
                .andThen(fromAction { requireDevice() })
                .andThen(just(CurrentVersions()))
                .flatMap(this::addConfVersion)
                .flatMap(this::addApplicationVersion)
                .flatMap(this::addFirmwareVersion)
                .flatMap { prepareUpdateState(it, *updateTypes) }
                .map(AvailableUpdatesMapper)
                .map { result -> filterUpdates(result, *updateTypes) }
                .doOnSuccess(UpdateLogger)
    }

    /**
     * An empty type list keeps everything. For example, types [FIRMWARE] gives
     * AvailableUpdates(null, null, firmware), with only the firmware slot kept.
     */
    private fun filterUpdates(updates: AvailableUpdates, vararg types: TerminalUpdateType): AvailableUpdates {
        val firmware = if (types.isEmpty() || types.contains(TerminalUpdateType.FIRMWARE)) updates.assignedFirmware else null
        val application = if (types.isEmpty() || types.contains(TerminalUpdateType.APPLICATION)) updates.assignedApplication else null
        val configuration = if (types.isEmpty() || types.contains(TerminalUpdateType.CONFIGURATION)) updates.assignedConfiguration else null
        return AvailableUpdates(configuration, application, firmware)
    }

    /**
     * Determines the available updates for the current versions.
     */
    private fun prepareUpdateState(currentVersions: CurrentVersions, vararg updateTypes: TerminalUpdateType): Single<UpdateState> {
        // defer evaluates isSwitchTerminal at subscription time. The backend is queried only for
        // Switch extensions on a SWITCH processor; in every other case the state starts with no
        // updates.
        return defer {
            val res: Single<UpdateState>
            if (isSwitchTerminal() && processorType === ProcessorType.SWITCH) {
                res = fetchAvailableUpdates(currentVersions)
            } else {
                val state = UpdateState()
                state.currentVersions = currentVersions
                // The all-null starting value lets the external checks below read the other slots
                // with !! without failing.
                state.availableUpdates = AvailableUpdates(null, null, null)
                res = just(state)
            }
            res
        }.map { currentVersions ->
            if (updateTypes.isEmpty() || updateTypes.contains(TerminalUpdateType.FIRMWARE)) {
                // The lambda's currentVersions is the UpdateState from above, not the
                // CurrentVersions parameter it shadows.
                val curExtension = discoverDeviceDelegate.extension!!
                if (curExtension is ExternalFirmwareConfig) {
                    // Only the firmware slot is replaced and the other two are copied over. An
                    // extension that implements several External interfaces has each slot replaced
                    // in turn, because every block rebuilds on the previous result. The
                    // extension's answer is awaited with blockingGet.
                    currentVersions.availableUpdates = AvailableUpdates(currentVersions.availableUpdates!!.assignedConfiguration,
                            currentVersions.availableUpdates!!.assignedApplication,
                            TerminalUpdateImpl(curExtension.isNewFirmwareVersionAvailable.blockingGet()))
                }
            }
            if (updateTypes.isEmpty() || updateTypes.contains(TerminalUpdateType.APPLICATION)) {
                val curExtension = discoverDeviceDelegate.extension!!
                if (curExtension is ExternalApplicationConfig) {
                    currentVersions.availableUpdates = AvailableUpdates(currentVersions.availableUpdates!!.assignedConfiguration,
                            TerminalUpdateImpl(curExtension.isNewApplicationVersionAvailable.blockingGet()),
                            currentVersions.availableUpdates!!.assignedFirmware)
                }
            }
            if (updateTypes.isEmpty() || updateTypes.contains(TerminalUpdateType.CONFIGURATION)) {
                val curExtension = discoverDeviceDelegate.extension!!
                if (curExtension is ExternalConfigurationFilesConfig) {
                    currentVersions.availableUpdates = AvailableUpdates(TerminalUpdateImpl(curExtension.isNewConfigurationFilesVersionAvailable.blockingGet()),
                            currentVersions.availableUpdates!!.assignedApplication,
                            currentVersions.availableUpdates!!.assignedFirmware)
                }
            }
            currentVersions
        }
    }

    /**
     * True if the extension implements any one of the three Switch interfaces. The !! throws when
     * no extension is selected, so callers validate the selection first.
     */
    private fun isSwitchTerminal(): Boolean {
        return discoverDeviceDelegate.extension!! is SwitchFirmwareConfig
                || discoverDeviceDelegate.extension!! is SwitchApplicationConfig
                || discoverDeviceDelegate.extension!! is SwitchConfigurationFilesConfig
    }

    /**
     * The whole update runs inside one fromAction as blocking steps, in the fixed order firmware,
     * application, configuration, whatever the order of updateTypes. Each type takes the Switch
     * path (looped downloads and installs), the External path (a single call to the extension), or
     * emits a not-supported event. It ends with NoNewTerminalUpdateException when no type emitted
     * a download or update event.
     */
    private fun performUpdates(relay: Relay<Event>, vararg updateTypes: TerminalUpdateType): Completable {
        return fromAction { requireExtension() }
                .andThen(fromAction { requireDevice() })
                .andThen(fromAction {
                    // Each Switch branch below requires both a Switch interface and a SWITCH
                    // processor, which implies this condition, so those branches always see a
                    // loaded state. For other terminals c_state stays null.
                    var c_state: UpdateState? = null
                    if ((isSwitchTerminal() && processorType === ProcessorType.SWITCH)) {
                        c_state = loadCurrentVersions().blockingGet()
                    }
                    // A one-element array acts as a mutable flag that emitUpdateEvent sets at
                    // index 0.
                    val hasUpdates = booleanArrayOf(false)
                    // An empty request means every TerminalUpdateType.
                    val updType: List<TerminalUpdateType> = if (updateTypes.isEmpty()) TerminalUpdateType.values().toList() else updateTypes.toList()

                    if (updType.contains(TerminalUpdateType.FIRMWARE)) {
                        val curExtension = discoverDeviceDelegate.extension!!
                        if (curExtension is SwitchFirmwareConfig && processorType === ProcessorType.SWITCH) {
                            // The download event is sent once, before the loop, and only if a
                            // firmware update is actually due.
                            if (firmwareVersionChanged(c_state)) {
                                emitUpdateEvent(hasUpdates, relay, R.string.downloading_device, R.string.firmware)
                                var count = 0
                                // Example: assigned "2.0" and current "1.0". The loop downloads,
                                // installs and reloads; if the terminal now reports "2.0", the
                                // check fails and the loop stops after one round. If the versions
                                // keep differing, the loop stops after MAX_UPDATE_ITERATIONS
                                // rounds without an error.
                                while (firmwareVersionChanged(c_state) && count < MAX_UPDATE_ITERATIONS) {
                                    // The download needs both the id and the version carried by
                                    // TerminalUpdateData; any other entry ends the whole update
                                    // with NoNewTerminalUpdateException.
                                    if (c_state != null && c_state!!.availableUpdates!!.assignedFirmware is TerminalUpdateData) {
                                        val files = downloadUpdateFiles((c_state!!.availableUpdates!!.assignedFirmware as TerminalUpdateData).id)
                                        Timber.d("Fw update files: %s", TextUtils.join(", ", files.keys))
                                        emitUpdateEvent(hasUpdates, relay, R.string.updating_device, R.string.firmware)
                                        (curExtension as SwitchFirmwareConfig).updateFirmware((c_state!!.availableUpdates!!.assignedFirmware as TerminalUpdateData).version, files)
                                                .subscribeParallel(relay)
                                                .blockingAwait()
                                        // Versions are reloaded after every install so the loop
                                        // condition compares against what the terminal reports
                                        // now.
                                        c_state = loadCurrentVersions().blockingGet()
                                        count++
                                    } else {
                                        throw NoNewTerminalUpdateException()
                                    }
                                }
                            }
                        } else if (curExtension is ExternalFirmwareConfig) {
                            // The External path does no version check here; it always counts as an
                            // update, and the extension's events are forwarded to the caller's
                            // relay.
                            emitUpdateEvent(hasUpdates, relay, R.string.updating_device, R.string.firmware)
                            Timber.d("Fw update by extension")
                            curExtension.updateFirmware().subscribeParallel(relay).blockingAwait()
                        } else {
                            // Not-supported events do not set hasUpdates, so if no type updates,
                            // the call still ends with NoNewTerminalUpdateException. The type name
                            // is lowercased with the default locale.
                            relay.accept(UpdateTerminalEvent(R.string.selected_terminal_does_not_support_s_update,
                                    TerminalUpdateType.FIRMWARE.name.toLowerCase(Locale.getDefault())))
                        }
                    }
                    if (updType.contains(TerminalUpdateType.APPLICATION)) {
                        val curExtension = discoverDeviceDelegate.extension!!
                        if (curExtension is SwitchApplicationConfig && processorType === ProcessorType.SWITCH) {
                            if (applicationVersionChanged(c_state)) {
                                emitUpdateEvent(hasUpdates, relay, R.string.downloading_device, R.string.application)
                                var count = 0
                                // Same loop as firmware, but applicationVersionChanged compares
                                // versions case-sensitively.
                                while (applicationVersionChanged(c_state) && count < MAX_UPDATE_ITERATIONS) {
                                    if (c_state != null && c_state!!.availableUpdates!!.assignedApplication is TerminalUpdateData) {
                                        val files = downloadUpdateFiles((c_state!!.availableUpdates!!.assignedApplication as TerminalUpdateData).id)
                                        Timber.d("App update files: %s", TextUtils.join(", ", files.keys))
                                        emitUpdateEvent(hasUpdates, relay, R.string.updating_device, R.string.application)
                                        (curExtension as SwitchApplicationConfig).updateApplication((c_state!!.availableUpdates!!.assignedApplication as TerminalUpdateData).version, files)
                                                .subscribeParallel(relay)
                                                .blockingAwait()
                                        c_state = loadCurrentVersions().blockingGet()
                                        count++
                                    } else {
                                        throw NoNewTerminalUpdateException()
                                    }
                                }
                            }
                        } else if (curExtension is ExternalApplicationConfig) {
                            // As with firmware, this path runs the extension once with no version
                            // check and forwards its events to the relay.
                            emitUpdateEvent(hasUpdates, relay, R.string.updating_device, R.string.application)
                            Timber.d("App update by extension")
                            curExtension.updateApplication().subscribeParallel(relay).blockingAwait()
                        } else {
                            relay.accept(UpdateTerminalEvent(R.string.selected_terminal_does_not_support_s_update,
                                    TerminalUpdateType.APPLICATION.name.toLowerCase(Locale.getDefault())))
                        }
                    }
                    if (updType.contains(TerminalUpdateType.CONFIGURATION)) {
                        val curExtension = discoverDeviceDelegate.extension!!
                        if (curExtension is SwitchConfigurationFilesConfig && processorType === ProcessorType.SWITCH) {
                            if (configVersionChanged(c_state)) {
                                // Configuration repeats the firmware loop but sends install events
                                // to a private relay and stores the installed version after each
                                // round.
                                emitUpdateEvent(hasUpdates, relay, R.string.downloading_device, R.string.configuration)
                                var count = 0
                                while (configVersionChanged(c_state) && count < MAX_UPDATE_ITERATIONS) {
                                    if (c_state != null && c_state!!.availableUpdates!!.assignedConfiguration is TerminalUpdateData) {
                                        val files = downloadUpdateFiles((c_state!!.availableUpdates!!.assignedConfiguration as TerminalUpdateData).id)
                                        Timber.d("Conf update files: %s", TextUtils.join(", ", files.keys))
                                        // The install's events go to this private relay instead of
                                        // the caller's relay. Its subscriber stores the
                                        // configuration version as soon as the terminal reports it
                                        // is restarting, before blockingAwait returns or fails.
                                        val restartTrigger: Relay<Event> = BehaviorRelay.create()
                                        // Copies c_state into a val so the subscriber stores this
                                        // round's state even after c_state is reassigned further
                                        // down.
                                        val restartState: UpdateState = c_state!!
                                        restartTrigger.subscribe {
                                            if (it is Event.Update && it.messageId == R.string.AcceptStateTerminalRestarting) {
                                                Timber.w("Storing config files version while restart update")
                                                storeConfigVersion(restartState)
                                            }
                                        }
                                        Timber.d("start update on terminal")
                                        emitUpdateEvent(hasUpdates, relay, R.string.updating_device, R.string.configuration)
                                        // An install failure is logged and then handed to
                                        // RxUtil.checkCondition wrapped in
                                        // TerminalConfigUpdateException.
                                        try {
                                            (curExtension as SwitchConfigurationFilesConfig).updateConfigurationFiles(files)
                                                    .subscribeParallel(restartTrigger)
                                                    .blockingAwait()
                                        } catch (e: Exception) {
                                            Timber.e(e)
                                            RxUtil.checkCondition(true, TerminalConfigUpdateException(e)).blockingAwait()
                                        }
                                        // Runs after every install; in a restart case the version
                                        // is therefore stored a second time.
                                        storeConfigVersion(c_state!!)
                                        c_state = loadCurrentVersions().blockingGet()
                                        count++
                                    } else {
                                        throw NoNewTerminalUpdateException()
                                    }
                                }
                            }
                        } else if (curExtension is ExternalConfigurationFilesConfig) {
                            // This completable is awaited directly, without subscribeParallel, so
                            // none of its events reach the caller's relay.
                            emitUpdateEvent(hasUpdates, relay, R.string.updating_device, R.string.configuration)
                            try {
                                curExtension.updateConfigurationFiles().blockingAwait()
                            } catch (e: Exception) {
                                Timber.e(e)
                                RxUtil.checkCondition(true, TerminalConfigUpdateException(e)).blockingAwait()
                            }

                        } else {
                            relay.accept(UpdateTerminalEvent(R.string.selected_terminal_does_not_support_s_update,
                                    TerminalUpdateType.CONFIGURATION.name.toLowerCase(Locale.getDefault())))
                        }
                    }
                    // The flag is false only when no type emitted a download or update event.
                    if (!hasUpdates[0]) {
                        throw NoNewTerminalUpdateException()
                    }
                })
    }

    /**
     * Records the newly assigned configuration version in storage. The storage key is the
     * environment url, user name, vendor, model, serial and communication type, the same key
     * addConfVersion reads from. It requires the assigned configuration to be a TerminalUpdateData
     * with a non-null version, or it throws.
     */
    private fun storeConfigVersion(c_state: UpdateState) {
        if (discoverDeviceDelegate.extension!! is ForceUpdateWhenCommunicationTypeChanged) {
            // For extensions marked ForceUpdateWhenCommunicationTypeChanged, each other
            // communication type that checkCommand reports for this terminal gets a notifyCommand
            // call; the device's own type is skipped.
            for (communicationType in CommunicationType.values()) {
                if (communicationType != discoverDeviceDelegate.device!!.communicationType) {
                    if (storage.checkCommand(eposContext.environment.url, eposContext.credentials.userName, discoverDeviceDelegate.extension!!.processorVendor, discoverDeviceDelegate.extension!!.processorModelName, discoverDeviceDelegate.device!!.serialNumber, communicationType)) {
                        storage.notifyCommand(eposContext.environment.url, eposContext.credentials.userName, discoverDeviceDelegate.extension!!.processorVendor, discoverDeviceDelegate.extension!!.processorModelName, discoverDeviceDelegate.device!!.serialNumber, communicationType)
                    }
                }
            }
        }
        // The version is stored under the device's current communication type, which is the entry
        // addConfVersion reads on the next version check.
        storage.sendCommandWithCallback(eposContext.environment.url, eposContext.credentials.userName, discoverDeviceDelegate.extension!!.processorVendor, discoverDeviceDelegate.extension!!.processorModelName, discoverDeviceDelegate.device!!.serialNumber, discoverDeviceDelegate.device!!.communicationType, (c_state.availableUpdates!!.assignedConfiguration as TerminalUpdateData?)!!.version!!)
    }

    /**
     * Marks that an update happened and resolves each resource id to text, while messageId is
     * passed through unresolved. Example: (downloading_device, firmware) gives
     * UpdateTerminalEvent(downloading_device, the text of R.string.firmware).
     */
    private fun emitUpdateEvent(hasUpdates: BooleanArray, relay: Relay<Event>, messageId: Int, vararg resourceIds: Int) {
        hasUpdates[0] = true
        relay.accept(UpdateTerminalEvent(messageId, *resourceIds.map { resourceId -> eposContext.context.getString(resourceId) }.toTypedArray()))
    }

    /**
     * Gathers versions the same way loadAvailableUpdates does, but always queries the backend and
     * skips both the External checks and the type filter. It is used only on the Switch paths.
     */
    private fun loadCurrentVersions(): Single<UpdateState> =
            just(CurrentVersions())
                    .flatMap { currentVersions -> addConfVersion(currentVersions) }
                    .flatMap { currentVersions -> addApplicationVersion(currentVersions) }
                    .flatMap { currentVersions -> addFirmwareVersion(currentVersions) }
                    .flatMap { currentVersions -> fetchAvailableUpdates(currentVersions) }

    /**
     * False for a null state, a non-TerminalUpdateData entry, a null version, or a recorded
     * configError. Versions are compared ignoring case: for example "A1" against "a1" is treated
     * as unchanged.
     */
    private fun configVersionChanged(state: UpdateState?): Boolean {
        val version: String? = (state?.availableUpdates?.assignedConfiguration as? TerminalUpdateData)?.version
        return version != null && !version.equals(state?.currentVersions?.configVersion, ignoreCase = true) && state?.currentVersions?.configError == null
    }

    /**
     * Unlike the configuration and firmware checks, this comparison is case-sensitive: "A1"
     * against "a1" counts as changed.
     */
    private fun applicationVersionChanged(state: UpdateState?): Boolean {
        val version: String? = (state?.availableUpdates?.assignedApplication as? TerminalUpdateData)?.version
        return version != null && version != state?.currentVersions?.appVersion && state?.currentVersions?.appError == null
    }

    /**
     * A recorded firmwareError keeps this false, which stops the firmware loop.
     */
    private fun firmwareVersionChanged(state: UpdateState?): Boolean {
        val version: String? = (state?.availableUpdates?.assignedFirmware as? TerminalUpdateData)?.version
        return version != null && !version.equals(state?.currentVersions?.firmwareVersion, ignoreCase = true) && state?.currentVersions?.firmwareError == null
    }

    /**
     * Streams the backend file to filesDir/update_file, then reads it as a zip and keeps each
     * entry in memory, keyed by entry name. Entries named "." or ".." are skipped. A null or empty
     * id throws NullPointerException before any download.
     */
    private fun downloadUpdateFiles(fileId: String?): Map<String, ByteArray> {
        if (TextUtils.isEmpty(fileId)) {
            throw NullPointerException("FileId is mandatory")
        }
        val fileBody: ResponseBody = switchClient.downloadFile(fileId!!).blockingGet()

        val updateFile = File(eposContext.context.filesDir, "update_file")
        try {
            // Removes any file left over from an earlier run before writing.
            if (updateFile.exists()) {
                updateFile.delete()
            }
            val buffer = ByteArray(4096)
            var len: Int
            var totalLen = 0L
            // OkHttp reports -1 when the length is unknown; the value is only used in the log
            // line.
            val fileSize = fileBody.contentLength()
            val res = HashMap<String, ByteArray>(5)
            fileBody.byteStream().use {
                FileOutputStream(updateFile).use { out ->
                    while ((it.read(buffer).also { value -> len = value }) != -1) {
                        out.write(buffer, 0, len)
                        totalLen += len
                        Timber.d("downloading update file: $totalLen of $fileSize")
                    }
                    out.flush()
                    // The zip is read only after the whole body has been written and flushed.
                    ZipInputStream(FileInputStream(updateFile)).use { zip ->
                        var zipEntry: ZipEntry? = null
                        do {
                            zipEntry = zip.nextEntry
                            var fileContent: ByteArray?
                            if (zipEntry != null && zipEntry!!.name != "." && zipEntry!!.name != "..") {
                                val entryData: ByteArrayOutputStream = when {
                                    // ZipEntry reports -1 when the size is unknown; such entries,
                                    // and sizes beyond Int range, get a growing buffer. For
                                    // example, a size of 10000 gives a buffer presized to 10000
                                    // bytes.
                                    zipEntry!!.size <= 0 || zipEntry!!.size > Integer.MAX_VALUE -> ByteArrayOutputStream()
                                    else -> ByteArrayOutputStream(zipEntry!!.size.toInt())
                                }

                                // zip.read returns -1 at the end of the current entry, so this
                                // loop copies exactly one entry. The download buffer is reused for
                                // it.
                                entryData.use { entryOut ->
                                    while ((zip.read(buffer).also { data -> len = data }) != -1) {
                                        entryOut.write(buffer, 0, len)
                                    }
                                    fileContent = entryOut.toByteArray()
                                }
                                // Entries with the same name overwrite earlier ones. A directory
                                // entry yields no bytes and is stored as an empty array.
                                res[zipEntry!!.name] = fileContent!!
                            }
                        } while (zipEntry != null)
                    }
                }
            }
            return res
        } finally {
            // The temp file is deleted in the finally block, whether the download and unzip
            // succeed or fail.
            updateFile.delete()
            Timber.d("downloading update file finished")
        }

    }

    /**
     * Runs key exchange only for KeyExchangeConfig extensions that report it is needed. The
     * extension's RKI request goes to the backend together with vendor, model and serial, and the
     * returned artifact is handled by KeyExchangeArtifactProcessor. Every other case completes at
     * once, and the device is emitted at the end.
     */
    private fun downloadAndExchangeKeys2(it: TerminalDevice): Single<TerminalDevice> {
        return RxUtil.checkNull(discoverDeviceDelegate.extension!!, NoDeviceTypeException(DeviceType.TERMINAL))
                .andThen(RxUtil.checkNull(discoverDeviceDelegate.device!!, NoSelectedDeviceException(DeviceType.TERMINAL)))
                .andThen(just(Ignore.GET)
                        .flatMapCompletable {
                            // Wrapping the check in just(Ignore.GET).flatMapCompletable defers the
                            // key exchange decision to subscription time.
                            val curExtension = discoverDeviceDelegate.extension!!
                            if (curExtension is KeyExchangeConfig) {
                                if (curExtension.isKeyExchangeNeeded.blockingGet()) {
                                    Timber.d("downloadAndExchangeKeys")
                                    curExtension.rkiRequest
                                            .flatMap { rkiRequest ->
                                                switchClient
                                                        .requestRkiArtifact(rkiRequest, discoverDeviceDelegate.extension!!
                                                                .processorVendor, discoverDeviceDelegate.extension!!.processorModelName, discoverDeviceDelegate.device!!.serialNumber)
                                            }
                                            .flatMapCompletable(KeyExchangeArtifactProcessor(curExtension))
                                } else {
                                    Completable.complete()
                                }
                            } else {
                                Completable.complete()
                            }
                        }).toSingleDefault(it)
    }

    /**
     * The configuration version is not read from the terminal; it is the value storage returns for
     * the six-part key that storeConfigVersion writes. For any other setup configVersion stays
     * null.
     */
    private fun addConfVersion(currentVersions: CurrentVersions): Single<CurrentVersions> {
        return fromCallable {
            if (discoverDeviceDelegate.extension!! is SwitchConfigurationFilesConfig && processorType === ProcessorType.SWITCH) {
                val ver = storage.sendCommand(eposContext.environment.url, eposContext.credentials.userName, discoverDeviceDelegate.extension!!.processorVendor, discoverDeviceDelegate.extension!!.processorModelName, discoverDeviceDelegate.device!!.serialNumber, discoverDeviceDelegate.device!!.communicationType)
                Timber.i("current conf version: %s", ver)
                currentVersions.configVersion = ver
            }
            currentVersions
        }
    }

    /**
     * Asks the extension for its application version and blocks on the answer. An empty or null
     * version fails the chain with InvalidTerminalAppVersionException.
     */
    private fun addApplicationVersion(currentVersions: CurrentVersions): Single<CurrentVersions> {
        return fromCallable {
            if (discoverDeviceDelegate.extension!! is SwitchApplicationConfig && processorType === ProcessorType.SWITCH) {
                val appVer = (discoverDeviceDelegate.extension!! as SwitchApplicationConfig).applicationVersion.blockingGet()
                if (TextUtils.isEmpty(appVer)) {
                    throw InvalidTerminalAppVersionException(discoverDeviceDelegate.extension!! as EposPublicExtension)
                }
                Timber.i("current app version: %s", appVer)
                currentVersions.appVersion = appVer
            }
            currentVersions
        }
    }

    /**
     * Same as addApplicationVersion, also throwing InvalidTerminalAppVersionException when the
     * firmware version is empty.
     */
    private fun addFirmwareVersion(currentVersions: CurrentVersions): Single<CurrentVersions> {
        return fromCallable {
            if (discoverDeviceDelegate.extension!! is SwitchFirmwareConfig && processorType === ProcessorType.SWITCH) {
                val firmVer = (discoverDeviceDelegate.extension!! as SwitchFirmwareConfig).firmwareVersion.blockingGet()
                if (TextUtils.isEmpty(firmVer)) {
                    throw InvalidTerminalAppVersionException(discoverDeviceDelegate.extension!! as EposPublicExtension)
                }
                Timber.i("current fw version: %s", firmVer)
                currentVersions.firmwareVersion = firmVer
            }
            currentVersions
        }
    }

    /**
     * defer builds the query parameters at subscription time. A retry resubscribes the whole
     * chain, so CompletionAction runs again and the parameters are rebuilt from currentVersions
     * after recoverFromUpdateError may have cleared one of them. Example: firmware "1.0" fails
     * with 400/5235, the extension says the latest firmware update is sufficient, firmwareVersion
     * becomes null, and the one retry is sent with a null firmware parameter.
     */
    private fun fetchAvailableUpdates(currentVersions: CurrentVersions): Single<UpdateState> {
        return fromAction(CompletionAction(currentVersions))
                .andThen(defer {
                    val (_, includedFields, includedEmbeds, params) = With
                            .fields()
                            .param("configuration", currentVersions.configVersion)
                            .param("application", currentVersions.appVersion)
                            .param("firmware", currentVersions.firmwareVersion)
                            .build()

                    // Uses the selected extension's vendor and model name and the device's serial
                    // number, so it throws if either is unselected.
                    switchClient
                            .getAvailableUpdates(discoverDeviceDelegate.extension!!.processorVendor, discoverDeviceDelegate.extension!!.processorModelName, discoverDeviceDelegate.device!!.serialNumber, params, includedFields, includedEmbeds)
                })
                .retry(1) { error -> recoverFromUpdateError(currentVersions, error) }
                .map { updates ->
                    val state = UpdateState()
                    // Each call wraps the versions and the backend answer in a new UpdateState.
                    state.currentVersions = currentVersions
                    state.availableUpdates = updates
                    state
                }
    }

    /**
     * The retry predicate for fetchAvailableUpdates. Only HTTP 400 errors with body status 5233 to
     * 5235 are considered. The matching kind's version is cleared when the extension says its
     * latest update is sufficient, which returns true and retries the query. Otherwise the error
     * is recorded on currentVersions and false lets it propagate.
     */
    private fun recoverFromUpdateError(currentVersions: CurrentVersions, error: Throwable): Boolean {
        var forceUpdate = false
        if (!isUpdateErrorCode(error)) {
            return forceUpdate
        }

        fun checkFirmwareError(): Boolean {
            // An empty firmware version skips the check, so the error is neither recorded nor
            // retried for this kind.
            if (!TextUtils.isEmpty(currentVersions.firmwareVersion)) {
                val firmwareConfig = discoverDeviceDelegate.extension!!
                if (firmwareConfig is SwitchFirmwareConfig && getUpdateKind(error) == UpdateKind.FIRMWARE) {
                    val isLatestFirmwareUpdateSufficient = firmwareConfig.isLatestFirmwareUpdateSufficient.blockingGet()
                    if (isLatestFirmwareUpdateSufficient) {
                        currentVersions.firmwareVersion = null
                        return true
                    } else {
                        currentVersions.firmwareError = error
                    }
                }
            }
            return false
        }

        fun checkApplicationError(): Boolean {
            if (!TextUtils.isEmpty(currentVersions.appVersion)) {
                val applicationConfig = discoverDeviceDelegate.extension!!
                if (applicationConfig is SwitchApplicationConfig && getUpdateKind(error) == UpdateKind.APP) {
                    val isLatestApplicationUpdateSufficient = applicationConfig.isLatestApplicationUpdateSufficient.blockingGet()
                    if (isLatestApplicationUpdateSufficient) {
                        currentVersions.appVersion = null
                        return true
                    } else {
                        currentVersions.appError = error
                    }
                }
            }
            return false
        }

        fun checkConfigError(): Boolean {
            if (!TextUtils.isEmpty(currentVersions.configVersion)) {
                val switchExtension = discoverDeviceDelegate.extension!!
                if (switchExtension is SwitchConfigurationFilesConfig && getUpdateKind(error) == UpdateKind.CONFIG) {
                    val latestConfigurationFilesUpdateSufficient = switchExtension.isLatestConfigurationFilesUpdateSufficient.blockingGet()
                    if (latestConfigurationFilesUpdateSufficient) {
                        currentVersions.configVersion = null
                        return true
                    } else {
                        currentVersions.configError = error
                    }
                }
            }
            return false
        }

        // The || stops at the first true result. Since an error maps to only one kind, at most one
        // check has any effect.
        forceUpdate = forceUpdate || checkFirmwareError()
        forceUpdate = forceUpdate || checkApplicationError()
        forceUpdate = forceUpdate || checkConfigError()
        return forceUpdate
    }

    /**
     * Status bounds are inclusive, so 5233, 5234 and 5235 qualify, and only together with HTTP
     * 400.
     */
    private fun isUpdateErrorCode(error: Throwable): Boolean {
        if (error is EposBackendException)
            if (error.httpCode == 400)
                if (error.bodyStatus >= 5233 && error.bodyStatus <= 5235)
                    return true
        return false
    }

    /**
     * Returns null for other statuses and non-backend errors, which makes every check in
     * recoverFromUpdateError return false.
     */
    private fun getUpdateKind(error: Throwable): TerminalManagerImpl.UpdateKind? {
        if (error is EposBackendException) {
            when (error.bodyStatus) {
                5235 -> return TerminalManagerImpl.UpdateKind.FIRMWARE
                5233 -> return TerminalManagerImpl.UpdateKind.APP
                5234 -> return TerminalManagerImpl.UpdateKind.CONFIG
            }
        }
        return null
    }

    /**
     * A mutable holder that the add steps fill in order and that recoverFromUpdateError changes in
     * place. A stored error makes the matching version check false.
     */
    class CurrentVersions {
        var configVersion: String? = null
        var appVersion: String? = null
        var firmwareVersion: String? = null
        var configError: Throwable? = null
        var appError: Throwable? = null
        var firmwareError: Throwable? = null
    }

    private enum class UpdateKind {
        CONFIG, APP, FIRMWARE
    }

    /**
     * Pairs the versions sent to the backend with its answer. The fields are nullable but are set
     * by fetchAvailableUpdates or prepareUpdateState before anything reads them.
     */
    class UpdateState {
        var currentVersions: CurrentVersions? = null
        var availableUpdates: AvailableUpdates? = null
    }

    companion object {
        /**
         * Caps the install rounds per update type in performUpdates; when the cap is reached the
         * loop ends without an error.
         */
        private const val MAX_UPDATE_ITERATIONS = 4
    }
}
