/*
 * Turns a model shift collection into a light shift collection, keeping its timestamp and
 * shrinking each shift with shiftLightConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLights
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRegisterShiftsToLights : Converter<CashRegisterShifts, CashRegisterShiftLights> {

    override fun convert(shifts: CashRegisterShifts): CashRegisterShiftLights = map(shifts)

    /**
     * The result is created with the source timestamp and then filled by mapTo, which appends in
     * iteration order. An empty source gives an empty collection that still carries the timestamp.
     */
    fun map(shifts: CashRegisterShifts): CashRegisterShiftLights = CashRegisterShiftLights(shifts.timestamp).apply {
        shifts.mapTo(this) { Converters.convert(it, CashModelConverters.shiftLightConverter) }
    }
}
