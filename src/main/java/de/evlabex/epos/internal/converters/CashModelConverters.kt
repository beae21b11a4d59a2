/*
 * Collects the cash register, shift, drawer type and cash operation converters into one public
 * registry, each field typed by the Converter interface with its source and target. The converter
 * objects themselves are internal, and the shown converters reach one another through these fields
 * rather than directly. Replacing a field's implementation therefore changes every nested
 * conversion that reads it. For example, CashRegisterToModel reads shiftConverter for the last
 * shift. The nested converters read these fields only when map runs, not while they are
 * initialised, so the registry and the converter objects do not depend on each other's
 * initialisation order.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.CashRegisterLight
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationInit
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationType
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftClose
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLight
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLights
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftOpen
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftSelected
import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType
import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerTypeRef
import de.evlabex.epos.mswitch.model.cashregisters.CashRegister
import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterRef
import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterUpdate
import de.evlabex.epos.mswitch.model.cashregisters.Status
import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperation
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftStatus
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.util.Converter

import retrofit2.Response

object CashModelConverters {

    // --------------- cashregister ----------------

    val refConverter: Converter<CashRegisterRef, de.evlabex.epos.model.cashregisters.CashRegisterRef> = CashRegisterRefToModel

    /**
     * Maps the register status by enum constant name. Both enums need the same constant names.
     */
    val statusConverter: Converter<Status, de.evlabex.epos.model.cashregisters.Status> = StatusToModel

    /**
     * Also used by CashOperationToModel. Converting an operation therefore converts its whole
     * register, including merchant, last shift, drawer type, shop, currency and status.
     */
    val registerConverter: Converter<CashRegister, de.evlabex.epos.model.cashregisters.CashRegister> = CashRegisterToModel

    /**
     * Works on an already converted model register, not on an mswitch one. Its last shift is
     * shrunk through shiftSelectedConverter.
     */
    val registerLightConverter: Converter<de.evlabex.epos.model.cashregisters.CashRegister, CashRegisterLight> = CashRegisterToLight

    private val shiftToLightConverter: Converter<CashRegisterShift, CashRegisterShiftLight> = CashRegisterShiftToLightWithStatus

    /**
     * Read by CashRegisterToModel for lastShift and by ShiftsResponseToCashRegisterShifts for each
     * element of a response body.
     */
    val shiftConverter: Converter<CashRegisterShift, de.evlabex.epos.model.cashregisters.shift.CashRegisterShift> = CashRegisterShiftToModel

    /**
     * Takes the whole Retrofit Response instead of just its body, because the result's timestamp
     * comes from the response headers.
     */
    val shiftsResponseConverter: Converter<Response<CashRegisterShifts>, de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts> = ShiftsResponseToCashRegisterShifts

    /**
     * Model-to-model: each already converted shift is shrunk with shiftLightConverter, and the
     * collection's timestamp is kept.
     */
    val shiftsLightsConverter: Converter<de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts, CashRegisterShiftLights> = CashRegisterShiftsToLights

    /**
     * Keeps id, times, status and the opening and closing users, and drops amounts, notes and the
     * report.
     */
    val shiftSelectedConverter: Converter<de.evlabex.epos.model.cashregisters.shift.CashRegisterShift, CashRegisterShiftSelected> = CashRegisterShiftToSelected

    val shiftLightConverter: Converter<de.evlabex.epos.model.cashregisters.shift.CashRegisterShift, CashRegisterShiftLight> = CashRegisterShiftToLight

    /**
     * Name-based enum mapping. A shift status that has no constant of the same name in the model
     * enum throws IllegalArgumentException from valueOf.
     */
    val shiftStatusConverter: Converter<CashRegisterShiftStatus, de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftStatus> = CashRegisterShiftStatusToModel

    val drawerTypeConverter: Converter<CashDrawerType, de.evlabex.epos.model.cashdrawertype.CashDrawerType> = CashDrawerTypeToModel

    private val drawerTypeToMswitchConverter: Converter<de.evlabex.epos.model.cashdrawertype.CashDrawerType, CashDrawerType> = CashDrawerTypeToMswitch

    /**
     * Used by CashRegisterToUpdate, so an update request refers to the drawer type only by model
     * and vendor.
     */
    val drawerTypeRefConverter: Converter<CashDrawerType, CashDrawerTypeRef> = CashDrawerTypeToRef

    /**
     * Both source and target are mswitch types. This builds a request body from a register as
     * received, without going through the public model.
     */
    val registerUpdateConverter: Converter<CashRegister, CashRegisterUpdate> = CashRegisterToUpdate

    /**
     * Model-to-mswitch direction: only the opening amount and opening note are sent.
     */
    val shiftOpenConverter: Converter<CashRegisterShiftOpen, de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftOpen> = CashRegisterShiftOpenToMswitch

    /**
     * Model-to-mswitch direction: only the closing amount and closing note are sent.
     */
    val shiftCloseConverter: Converter<CashRegisterShiftClose, de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftClose> = CashRegisterShiftCloseToMswitch

    // --------------- cashoperations -------------------

    val operationTypeConverter: Converter<CashOperationType, de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationType> = CashOperationTypeToMswitch

    /**
     * Reverse of operationTypeConverter. Here the unsuffixed name goes from model to mswitch and
     * the ToModel suffix marks the mswitch-to-model direction, which is the opposite of most other
     * fields in this object.
     */
    val operationTypeToModelConverter: Converter<de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationType, CashOperationType> = CashOperationTypeToModel

    /**
     * Converting an operation also converts its full register through registerConverter.
     */
    val operationConverter: Converter<CashOperation, de.evlabex.epos.model.cashregisters.cashoperations.CashOperation> = CashOperationToModel

    /**
     * Model-to-mswitch: the init's currency is reduced to a CurrencyRef built from its code.
     */
    val operationInitConverter: Converter<CashOperationInit, de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationInit> = CashOperationInitToMswitch

}
