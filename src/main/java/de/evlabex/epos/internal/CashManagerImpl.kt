/*
 * Implements CashManager by sending cash register, shift, cash operation and cashier requests to
 * the backend client, and by handling cash drawer requests through a DeviceDiscoverer built over
 * the drawer extensions. Most operations come in three forms: a short one that passes a default
 * With builder, a main one that unpacks build() and hands the values to the client, and a
 * deprecated one that wraps a bare scheduler in a builder. Each backend call subscribes on the
 * builder's scheduler, or on defaultScheduler when that is null. The selected drawer extension and
 * device live in the discoverer, and openDrawer and the getSelected methods read them when
 * subscribed.
 */
package de.evlabex.epos.internal

import android.content.Context

import de.evlabex.epos.CashManager
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException
import de.evlabex.epos.exceptions.validation.NoSelectedDeviceException
import de.evlabex.epos.extension.drawer.CashDrawerDevice
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension
import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice
import de.evlabex.epos.internal.defaults.NullObjects
import de.evlabex.epos.internal.drawer.CashDrawerExtension
import de.evlabex.epos.model.cashregisters.CashRegister
import de.evlabex.epos.model.cashregisters.CashRegisterLight
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperation
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationInit
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftClose
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftOpen
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.model.cashregisters.shift.Filter
import de.evlabex.epos.model.erp.MerchantCashier
import de.evlabex.epos.model.erp.MerchantCashierUpdate
import de.evlabex.epos.model.erp.PinValidity
import de.evlabex.epos.model.with.With
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.model.with.WithFields
import de.evlabex.epos.model.with.WithPagination
import de.evlabex.epos.mswitch.MswitchApi
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.getCashRegisterShiftLightPagination
import de.evlabex.epos.util.updater.CashRegisterUpdater
import de.evlabex.rxparallel.SingleParallel

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Class used to implement [CashManager].
 * @see CashManager
 */
@Suppress("TooManyFunctions")
internal class CashManagerImpl(context: Context,
    mswitchApi: MswitchApi,
    drawerExtensions: List<CashDrawerExtension<CashDrawerDevice, UninitializedCashDrawerDevice>>?,
    private val defaultScheduler: Scheduler,
    providerExtensions: Boolean) : SwitchClientHolder(mswitchApi), CashManager {

    /**
     * A null list from the caller becomes an empty list, so the discoverer and everything below
     * never see null.
     */
    // The backend client, under the name the methods below use.
    private val api: MswitchApi
        get() = switchClient

    private val drawerExtensions: List<CashDrawerExtension<CashDrawerDevice, UninitializedCashDrawerDevice>>
        = drawerExtensions ?: ArrayList()

    /**
     * Takes this.drawerExtensions, the non-null property; the bare name would resolve to the
     * nullable constructor parameter. The discoverer holds the selection state that the drawer
     * methods below read. It also receives the CASH_DRAWER device type and the providerExtensions
     * flag unchanged.
     */
    private val extensionManager = DeviceDiscoverer(context, this.drawerExtensions,
        DrawerExtensionSubjectFactory, UninitializedDeviceSubjectFactory,
        NoDeviceTypeException.DeviceType.CASH_DRAWER, providerExtensions)

    /**
     * The scheduler handed to discovery is always defaultScheduler and is never chosen by the
     * caller.
     */
    override fun discoverDevices(): SingleParallel<CashDrawerDevice, Event>  {
        val with = With.base().scheduler(defaultScheduler)
        return extensionManager.discover(with)
    }

    override fun openDrawer(): Completable = openDrawer(With.base())

    /**
     * Only the first build() component, the scheduler, is used. A builder with no scheduler set
     * subscribes the whole chain on defaultScheduler.
     */
    override fun openDrawer(withBase : WithBase): Completable {
        val (subscribeOnScheduler) = withBase.build()

        // defer makes both null checks read the discoverer when subscribed, not when openDrawer is
        // called, so a device selected after this Completable is built still counts. The open step
        // is deferred as well and starts only after both checks complete; if either check ends in
        // error, andThen never runs it.
        return Completable.defer { RxUtil.checkNull(
            extensionManager.extension,
            NoDeviceTypeException(NoDeviceTypeException.DeviceType.CASH_DRAWER)
        ).andThen (
            RxUtil.checkNull(extensionManager.device,
                NoSelectedDeviceException(NoDeviceTypeException.DeviceType.CASH_DRAWER))
        ) }.andThen(Completable.defer(DrawerOpenCallable(extensionManager)))
                .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    /**
     * Deprecated form. It wraps the scheduler in a base builder, so a null argument falls back to
     * defaultScheduler whenever the builder then yields no scheduler.
     */
    @Deprecated(message = "")
    override fun openDrawer(subscribeOn: Scheduler?): Completable =
        openDrawer(With.base().scheduler(subscribeOn))

    /**
     * Synchronous delegation to the discoverer, unlike the Single-returning drawer queries.
     */
    override fun isInitialized() = extensionManager.isInitialized()

    /**
     * Reads the selected extension at subscription time on defaultScheduler and hides the internal
     * type behind CashDrawerExtensionWrapper. When nothing is selected, the callable returns
     * NullObjects.nullValue cast to the public interface instead of failing.
     */
    override fun getSelectedExtension(): Single<EposCashDrawerExtension>
        = Single.fromCallable<EposCashDrawerExtension> {
            extensionManager.extension?.let { CashDrawerExtensionWrapper(it) }
            ?: NullObjects.nullValue as EposCashDrawerExtension
        }.subscribeOn(defaultScheduler)

    /**
     * Same pattern as getSelectedExtension, but for the device. It wraps the device in
     * CashDrawerDeviceWrapper or falls back to NullObjects.nullValue cast to CashDrawerDevice.
     */
    override fun getSelectedDevice(): Single<CashDrawerDevice>
        = Single.fromCallable<CashDrawerDevice> {
            extensionManager.device?.let { CashDrawerDeviceWrapper(it) }
            ?: NullObjects.nullValue as CashDrawerDevice
        }.subscribeOn(defaultScheduler)

    override fun resetSelectedDevice() = extensionManager.resetSelectedDevice()

    override fun updateCashRegister(cashRegisterId: String,
                                      cashRegisterUpdater: CashRegisterUpdater
    ): Single<CashRegister> = updateCashRegister(cashRegisterId, cashRegisterUpdater, With.fields())

    /**
     * Only the scheduler and the include and exclude field lists are read from the builder. Any
     * params set on withFields are not sent with this update.
     */
    override fun updateCashRegister(cashRegisterId: String,
                                      cashRegisterUpdater: CashRegisterUpdater,
                                      withFields : WithFields
    ): Single<CashRegister> {
        val (subscribeOnScheduler, includeParams, excludeParams) = withFields.build()
        return api.updateCashRegister(cashRegisterId, cashRegisterUpdater, includeParams, excludeParams)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    /**
     * Deprecated form; it routes through With.fields() so the same defaultScheduler fallback
     * applies.
     */
    @Deprecated(message = "")
    override fun updateCashRegister(cashRegisterId: String,
                                      updater: CashRegisterUpdater,
                                      subscribeOn: Scheduler?
    ): Single<CashRegister> =
        updateCashRegister(cashRegisterId, updater, With.fields().scheduler(subscribeOn))

    override fun getCashRegisters(): Single<List<CashRegister>> = getCashRegisters(With.pagination())

    /**
     * The seven destructured values go to the client by position. Their order must match both
     * build()'s component order and the client's parameter order; swapping offset and limit, for
     * example, would still compile.
     */
    override fun getCashRegisters(withPagination : WithPagination): Single<List<CashRegister>> {
        val (subscribeOnScheduler, includeParams, excludeParams, params, offset, limit, sort) = withPagination.build()
        return api.getCashRegisters(includeParams, excludeParams, params, offset, limit, sort)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegisters(subscribeOn: Scheduler?): Single<List<CashRegister>> =
        getCashRegisters(With.pagination().scheduler(subscribeOn))

    /**
     * The null literal can only match the two-argument overload below, which therefore runs with
     * no scheduler.
     */
    @Deprecated(message = "")
    override fun getCashRegisters(merchantId: String): Single<List<CashRegister>> =
        getCashRegisters(merchantId, null)

    /**
     * Filters by merchant by adding a "merchantId" query param to a default pagination builder,
     * then uses the main paginated call.
     */
    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegisters(merchantId: String,
                                  subscribeOn: Scheduler?
    ): Single<List<CashRegister>> =
        getCashRegisters(With.pagination().param("merchantId", merchantId).scheduler(subscribeOn))

    @Deprecated(message = "")
    override fun getCashRegistersLight(): Single<List<CashRegisterLight>> =
        getCashRegistersLight(null)

    /**
     * Requests only the listed fields, including the nested lastShift ones, then turns the
     * resulting register list into light registers with CashRegisterLightConverter. A field the
     * light model needs must also be listed here to be requested.
     */
    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegistersLight(subscribeOn: Scheduler?): Single<List<CashRegisterLight>> {
        return getCashRegisters(With.pagination()
            .includeResponseFields("id",
                "name",
                "cashDrawerSerialNo",
                "currency",
                "version",
                "lastShift.id",
                "lastShift.openTime",
                "lastShift.closeTime",
                "lastShift.status",
                "lastShift.openedBy",
                "lastShift.closedBy")
            .scheduler(subscribeOn))
            .map(CashRegisterLightConverter)
    }

    override fun getCashRegister(cashRegisterId: String): Single<CashRegister> = getCashRegister(cashRegisterId, With.fields())

    /**
     * As in updateCashRegister, only the scheduler and the field lists are read, so params on
     * withFields are not sent.
     */
    override fun getCashRegister(cashRegisterId: String, withFields : WithFields): Single<CashRegister> {
        val (subsribeOnScheduler, includeParams, excludeParams) = withFields.build()
        return api.getCashRegister(cashRegisterId, includeParams, excludeParams)
            .subscribeOn(subsribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun getCashRegister(cashRegisterId: String, subscribeOn: Scheduler?): Single<CashRegister> =
        getCashRegister(cashRegisterId, With.fields().scheduler(subscribeOn))

    override fun getCashRegisterShift(cashRegisterId : String, shiftId : String) : Single<CashRegisterShift> =
            getCashRegisterShift(cashRegisterId, shiftId, With.fields())

    /**
     * Destructures four components, so params on withFields are sent here, unlike in
     * getCashRegister.
     */
    override fun getCashRegisterShift(cashRegisterId : String, shiftId : String, withFields: WithFields) : Single<CashRegisterShift> {
        val (subsribeOnScheduler, includeParams, excludeParams, params) = withFields.build()

        return api.getCashRegisterShift(cashRegisterId, shiftId, includeParams, excludeParams, params)
            .subscribeOn(subsribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun getCashRegisterShift(cashRegisterId : String, shiftId : String, subscribeOn : Scheduler?) =
            getCashRegisterShift(cashRegisterId, shiftId, With.fields().scheduler(subscribeOn))

    /**
     * Same client call as getCashRegisterShiftsWithTimestamp. RxJava's Single is invariant, so the
     * identity map only retypes the result as List<CashRegisterShift> to match the declared return
     * type.
     */
    override fun getCashRegisterShifts(cashRegisterId : String, withPagination : WithPagination)
            : Single<List<CashRegisterShift>> {
        val (subscribeOnScheduler, includeParams, excludeParams, params, offset, limit, sort) = withPagination.build()

        return api.getCashRegisterShifts(
                cashRegisterId, includeParams, excludeParams, params, offset, limit, sort)
            .map<List<CashRegisterShift>> { it }
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegisterShifts(cashRegisterId : String, filter : Filter)
            = getCashRegisterShifts(cashRegisterId, filter, null)

    /**
     * Builds the paging from the filter with getCashRegisterShiftLightPagination, then converts
     * the shift list to light shifts. The return type is inferred from the converter as
     * Single<List<CashRegisterShiftLight>>.
     */
    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegisterShifts(cashRegisterId : String, filter : Filter, subscribeOn: Scheduler?)
            = getCashRegisterShifts(cashRegisterId, getCashRegisterShiftLightPagination(filter, subscribeOn))
            .map(CashRegisterShiftLightConverter)

    /**
     * Returns the client's result with its own CashRegisterShifts type, without the list retyping
     * done in getCashRegisterShifts.
     */
    override fun getCashRegisterShiftsWithTimestamp(cashRegisterId: String, withPagination : WithPagination)
            : Single<CashRegisterShifts> {
        val (subscribeOnScheduler, includeParams, excludeParams, params, offset, limit, sort) = withPagination.build()

        return api.getCashRegisterShifts(cashRegisterId, includeParams, excludeParams,
                params, offset, limit, sort).subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegisterShiftsWithTimestamp(cashRegisterId : String, filter : Filter)
            = getCashRegisterShiftsWithTimestamp(cashRegisterId, filter, null)

    /**
     * Uses the same filter-based paging as the filter form of getCashRegisterShifts, but maps the
     * whole CashRegisterShifts object to CashRegisterShiftLights with
     * CashRegisterShiftsTimestampConverter.
     */
    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashRegisterShiftsWithTimestamp(cashRegisterId : String, filter : Filter,
                                                    subscribeOn: Scheduler?) =
            getCashRegisterShiftsWithTimestamp(cashRegisterId, getCashRegisterShiftLightPagination(
                    filter, subscribeOn)).map(CashRegisterShiftsTimestampConverter)

    override fun openCashRegisterShift(cashRegisterId : String,
                                       cashRegisterShiftOpen: CashRegisterShiftOpen
    ): Single<CashRegisterShift> =
        openCashRegisterShift(cashRegisterId, cashRegisterShiftOpen, With.fields())

    /**
     * The shift body and all four builder components, params included, go to the client, and the
     * shift it returns is passed on unchanged.
     */
    override fun openCashRegisterShift(cashRegisterId: String,
                                       cashRegisterShiftOpen: CashRegisterShiftOpen,
                                       withFields : WithFields): Single<CashRegisterShift> {
        val (subsribeOnScheduler, includeParams, excludeParams, params) = withFields.build()
        return api.openCashRegisterShift(cashRegisterId, cashRegisterShiftOpen, includeParams, excludeParams, params)
            .subscribeOn(subsribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun openCashRegisterShift(cashRegisterId: String,
                                       cashRegisterShiftOpen: CashRegisterShiftOpen,
                                       subscribeOn: Scheduler?): Single<CashRegisterShift> =
        openCashRegisterShift(cashRegisterId, cashRegisterShiftOpen, With.fields().scheduler(subscribeOn))

    override fun closeCashRegisterShift(cashRegisterId : String,
                                        cashRegisterShiftClose: CashRegisterShiftClose
    ): Single<CashRegisterShift> =
        closeCashRegisterShift(cashRegisterId, cashRegisterShiftClose, With.fields())

    /**
     * Mirrors openCashRegisterShift, sending the close body and all four builder components.
     */
    override fun closeCashRegisterShift(cashRegisterId: String,
                                        cashRegisterShiftClose: CashRegisterShiftClose,
                                        withFields : WithFields): Single<CashRegisterShift> {
        val (subsribeOnScheduler, includeParams, excludeParams, params) = withFields.build()
        return api.closeCashRegisterShift(
                cashRegisterId, cashRegisterShiftClose, includeParams, excludeParams, params)
            .subscribeOn(subsribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun closeCashRegisterShift(cashRegisterId: String,
                                        cashRegisterShiftClose: CashRegisterShiftClose,
                                        subscribeOn: Scheduler?): Single<CashRegisterShift> =
        closeCashRegisterShift(cashRegisterId, cashRegisterShiftClose, With.fields().scheduler(subscribeOn))

    override fun getCashOperations(cashRegisterId : String) : Single<List<CashOperation>> {
        return getCashOperations(cashRegisterId, With.pagination())
    }

    /**
     * Without a shift id this calls the client's searchCashOperations. The shift overload below
     * calls getCashOperations with the shift id instead, and both pass the paging values by
     * position.
     */
    override fun getCashOperations(cashRegisterId : String, withPagination : WithPagination) : Single<List<CashOperation>> {
        val (subscribeOnScheduler, includeParams, excludeParams, params, offset, limit, sort) = withPagination.build()
        return api.searchCashOperations(
                cashRegisterId, includeParams, excludeParams, params, offset, limit, sort)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    /**
     * Deprecated form with no sort added, unlike the deprecated shift overload.
     */
    @Deprecated(message = "")
    override fun getCashOperations(cashRegisterId : String, subscribeOn : Scheduler?) =
            getCashOperations(cashRegisterId, With.pagination().scheduler(subscribeOn))

    override fun getCashOperations(cashRegisterId : String, shiftId: String
    ): Single<List<CashOperation>> = getCashOperations(cashRegisterId, shiftId, With.pagination())

    override fun getCashOperations(cashRegisterId : String, shiftId: String,
        withPagination : WithPagination
    ): Single<List<CashOperation>> {
        val (subscribeOnScheduler, includeParams, excludeParams, params, offset, limit, sort) = withPagination.build()

        return api.getCashOperations(cashRegisterId, shiftId,
                includeParams, excludeParams, params, offset, limit, sort)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    /**
     * Only this deprecated shift overload adds a sort, on timestamp ascending. The other
     * getCashOperations forms send whatever sort the caller's builder carries.
     */
    @Suppress("MagicNumber")
    @Deprecated(message = "")
    override fun getCashOperations(cashRegisterId : String, shiftId: String, subscribeOn : Scheduler?) =
            getCashOperations(cashRegisterId, shiftId, With.pagination()
            .sort("timestamp", WithPagination.Order.ASC).scheduler(subscribeOn))

    override fun createCashOperation(cashRegisterId : String,
                                     cashOperationInit: CashOperationInit
    ): Single<CashOperation> =  createCashOperation(cashRegisterId, cashOperationInit, With.fields())

    /**
     * All four WithFields components are passed, so params reach the create call.
     */
    override fun createCashOperation(cashRegisterId : String,
                                         cashOperationInit: CashOperationInit,
                                         withFields : WithFields
    ): Single<CashOperation> {
        val (subscribeOnScheduler, includeParams, excludeParams, params) = withFields.build()
        return api.createCashOperation(
                cashRegisterId, cashOperationInit, includeParams, excludeParams, params)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun createCashOperation(cashRegisterId : String,
                                     cashOperationInit: CashOperationInit,
                                     subscribeOn : Scheduler?): Single<CashOperation> =
        createCashOperation(cashRegisterId, cashOperationInit, With.fields().scheduler(subscribeOn))

    override fun getActiveCashiers(): Single<List<MerchantCashier>> =
        getActiveCashiers(With.pagination())

    /**
     * Calls the client's getMerchantCashiers with the builder's values and adds no params of its
     * own.
     */
    override fun getActiveCashiers(withPagination : WithPagination): Single<List<MerchantCashier>> {
        val (subscribeOnScheduler, includeParams, excludeParams, params, offset, limit, sort) = withPagination.build()
        return api.getMerchantCashiers(includeParams, excludeParams, params, offset, limit, sort)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun getActiveCashiers(subscribeOn: Scheduler?): Single<List<MerchantCashier>> =
        getActiveCashiers(With.pagination().scheduler(subscribeOn))

    override fun validatePin(cashierId: String,
                             pin: String
    ): Single<PinValidity> = validatePin(cashierId, pin, With.base())

    /**
     * Only the scheduler comes from withBase; the cashier id and pin go to the client unchanged,
     * and no field lists are sent.
     */
    override fun validatePin(cashierId: String,
                             pin: String,
                             withBase : WithBase): Single<PinValidity> {
        val (subsribeOnScheduler) = withBase.build()
        return api.validatePin(cashierId, pin)
            .subscribeOn(subsribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun validatePin(cashierId: String,
                             pin: String,
                             subscribeOn: Scheduler?): Single<PinValidity> =
        validatePin(cashierId, pin, With.base().scheduler(subscribeOn))

    override fun updateMerchantCashier(cashierId: String,
                                       merchantCashierUpdate: MerchantCashierUpdate,
                                       version: Long): Single<MerchantCashier> =
        updateMerchantCashier(cashierId, merchantCashierUpdate, version, With.fields())

    /**
     * version goes to the client unchanged, alongside the update body and all four builder
     * components.
     */
    override fun updateMerchantCashier(cashierId: String,
                                       merchantCashierUpdate: MerchantCashierUpdate,
                                       version: Long,
                                       withFields : WithFields): Single<MerchantCashier> {
        val (subscribeOnScheduler, includeParams, excludeParams, params) = withFields.build()
        return api.updateMerchantCashier(cashierId, merchantCashierUpdate, version, includeParams, excludeParams, params)
            .subscribeOn(subscribeOnScheduler ?: defaultScheduler)
    }

    @Deprecated(message = "")
    override fun updateMerchantCashier(cashierId: String,
                                       merchantCashierUpdate: MerchantCashierUpdate,
                                       version: Long,
                                       subscribeOn: Scheduler?): Single<MerchantCashier> =
        updateMerchantCashier(cashierId, merchantCashierUpdate, version, With.fields().scheduler(subscribeOn))

}
