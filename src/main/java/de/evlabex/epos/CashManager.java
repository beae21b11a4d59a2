/*
 * Declares the cash-register side of the SDK: listing and reading registers, opening and closing
 * shifts, recording cash operations, managing cashiers and PINs, and driving a cash drawer. Every
 * backend call returns an RxJava Single or Completable, so the result or error reaches the caller
 * through subscription rather than as a return value. Most operations come as a family of
 * overloads: a plain form, a form with a WithBase, WithFields or WithPagination options object,
 * and a deprecated form that takes a Scheduler. The drawer methods at the end deal with device
 * discovery and selection rather than backend records.
 */
package de.evlabex.epos;

import de.evlabex.epos.extension.drawer.CashDrawerDevice;
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension;
import de.evlabex.epos.model.cashregisters.CashRegister;
import de.evlabex.epos.model.cashregisters.CashRegisterLight;
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperation;
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationInit;
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift;
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftClose;
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLight;
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLights;
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftOpen;
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts;
import de.evlabex.epos.model.cashregisters.shift.Filter;
import de.evlabex.epos.model.erp.MerchantCashier;
import de.evlabex.epos.model.erp.MerchantCashierUpdate;
import de.evlabex.epos.model.erp.PinValidity;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithPagination;
import de.evlabex.epos.util.events.Event;
import de.evlabex.epos.util.updater.CashRegisterUpdater;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.List;

public interface CashManager {

    /**
     * Completes without a value, so success is the completion signal and any failure arrives as
     * the Completable's error.
     */
    Completable openDrawer();

    Completable openDrawer(WithBase base);

    @Deprecated
    Completable openDrawer(Scheduler scheduler);

    /**
     * Both light listings are deprecated; the remaining non-deprecated listing is
     * getCashRegisters, which yields full CashRegister objects.
     */
    @Deprecated
    Single<List<CashRegisterLight>> getCashRegistersLight();

    @Deprecated
    Single<List<CashRegisterLight>> getCashRegistersLight(Scheduler scheduler);

    Single<List<CashRegister>> getCashRegisters();

    /**
     * Paged listing; the merchantId parameter appears only in deprecated overloads.
     */
    Single<List<CashRegister>> getCashRegisters(WithPagination options);

    @Deprecated
    Single<List<CashRegister>> getCashRegisters(Scheduler scheduler);

    @Deprecated
    Single<List<CashRegister>> getCashRegisters(String merchantId);

    @Deprecated
    Single<List<CashRegister>> getCashRegisters(String merchantId, Scheduler scheduler);

    Single<CashRegister> getCashRegister(String cashRegisterId);

    Single<CashRegister> getCashRegister(String cashRegisterId, WithFields options);

    @Deprecated
    Single<CashRegister> getCashRegister(String cashRegisterId, Scheduler scheduler);

    /**
     * Keyed by a cash operation id plus a shift id, not by the cash register id that
     * openCashRegisterShift takes.
     */
    Single<CashRegisterShift> getCashRegisterShift(String cashOperationId, String shiftId);

    Single<CashRegisterShift> getCashRegisterShift(String cashOperationId, String shiftId, WithFields options);

    @Deprecated
    Single<CashRegisterShift> getCashRegisterShift(String cashOperationId, String shiftId, Scheduler scheduler);

    /**
     * The non-deprecated shift listing yields full CashRegisterShift items, while the deprecated
     * Filter overloads below yield CashRegisterShiftLight items.
     */
    Single<List<CashRegisterShift>> getCashRegisterShifts(String cashOperationId, WithPagination options);

    @Deprecated
    Single<List<CashRegisterShiftLight>> getCashRegisterShifts(String cashOperationId, Filter filter);

    @Deprecated
    Single<List<CashRegisterShiftLight>> getCashRegisterShifts(String cashOperationId, Filter filter, Scheduler scheduler);

    @Deprecated
    Single<CashRegisterShiftLights> getCashRegisterShiftsWithTimestamp(String cashOperationId, Filter filter);

    @Deprecated
    Single<CashRegisterShiftLights> getCashRegisterShiftsWithTimestamp(String cashOperationId, Filter filter, Scheduler scheduler);

    /**
     * Options-based form that returns a CashRegisterShifts wrapper instead of a bare List,
     * replacing the deprecated Filter variants above.
     */
    Single<CashRegisterShifts> getCashRegisterShiftsWithTimestamp(String cashOperationId, WithPagination options);

    /**
     * Opening takes a cashRegisterId while closing below takes a cashOperationId, so a caller
     * needs both ids over a shift's life.
     */
    Single<CashRegisterShift> openCashRegisterShift(String cashRegisterId, CashRegisterShiftOpen shiftOpen);

    Single<CashRegisterShift> openCashRegisterShift(String cashRegisterId, CashRegisterShiftOpen shiftOpen, WithFields options);

    @Deprecated
    Single<CashRegisterShift> openCashRegisterShift(String cashRegisterId, CashRegisterShiftOpen shiftOpen, Scheduler scheduler);

    Single<CashRegisterShift> closeCashRegisterShift(String cashOperationId, CashRegisterShiftClose shiftClose);

    Single<CashRegisterShift> closeCashRegisterShift(String cashOperationId, CashRegisterShiftClose shiftClose, WithFields options);

    @Deprecated
    Single<CashRegisterShift> closeCashRegisterShift(String cashOperationId, CashRegisterShiftClose shiftClose, Scheduler scheduler);

    Single<CashOperation> createCashOperation(String cashOperationId, CashOperationInit cashOperationInit);

    Single<CashOperation> createCashOperation(String cashOperationId, CashOperationInit cashOperationInit, WithFields options);

    @Deprecated
    Single<CashOperation> createCashOperation(String cashOperationId, CashOperationInit cashOperationInit, Scheduler scheduler);

    Single<List<CashOperation>> getCashOperations(String cashRegisterId);

    Single<List<CashOperation>> getCashOperations(String cashRegisterId, WithPagination options);

    /**
     * Passing a literal null as the second argument to getCashOperations does not compile, because
     * the String, WithPagination and Scheduler overloads all match it.
     */
    Single<List<CashOperation>> getCashOperations(String cashRegisterId, String shiftId);

    Single<List<CashOperation>> getCashOperations(String cashRegisterId, String shiftId, WithPagination options);

    @Deprecated
    Single<List<CashOperation>> getCashOperations(String cashRegisterId, Scheduler scheduler);

    @Deprecated
    Single<List<CashOperation>> getCashOperations(String cashRegisterId, String shiftId, Scheduler scheduler);

    Single<List<MerchantCashier>> getActiveCashiers();

    Single<List<MerchantCashier>> getActiveCashiers(WithPagination options);

    @Deprecated
    Single<List<MerchantCashier>> getActiveCashiers(Scheduler scheduler);

    Single<CashRegister> updateCashRegister(String cashRegisterId, CashRegisterUpdater cashRegisterUpdater);

    Single<CashRegister> updateCashRegister(String cashRegisterId, CashRegisterUpdater cashRegisterUpdater, WithFields options);

    @Deprecated
    Single<CashRegister> updateCashRegister(String cashRegisterId, CashRegisterUpdater cashRegisterUpdater, Scheduler scheduler);

    /**
     * A long version is passed next to the update object, and cashRegisterId is the only id
     * parameter.
     */
    Single<MerchantCashier> updateMerchantCashier(String cashRegisterId, MerchantCashierUpdate cashRegisterUpdate, long version);

    Single<MerchantCashier> updateMerchantCashier(String cashRegisterId, MerchantCashierUpdate cashRegisterUpdate, long version, WithFields options);

    @Deprecated
    Single<MerchantCashier> updateMerchantCashier(String cashRegisterId, MerchantCashierUpdate cashRegisterUpdate, long version, Scheduler scheduler);

    /**
     * Resolves to a PinValidity object rather than a boolean, so the check's outcome is read from
     * that type while call failures come through the Single's error path.
     */
    Single<PinValidity> validatePin(String cashRegisterId, String password);

    Single<PinValidity> validatePin(String cashRegisterId, String password, WithBase options);

    @Deprecated
    Single<PinValidity> validatePin(String cashRegisterId, String password, Scheduler scheduler);

    // Drawer

    SingleParallel<CashDrawerDevice, Event> discoverDevices();

    /**
     * Unlike discoverDevices, this has no options or Scheduler overload.
     */
    Single<CashDrawerDevice> getSelectedDevice();

    Single<EposCashDrawerExtension> getSelectedExtension();

    /**
     * Readiness is delivered as a Single<Boolean>, so it has to be subscribed to rather than read
     * synchronously.
     */
    Single<Boolean> isInitialized();

    /**
     * Completes without a value; none of the drawer methods has a deprecated Scheduler form.
     */
    Completable resetSelectedDevice();

}
