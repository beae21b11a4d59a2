/*
 * Shrinks an already converted model shift to its light form with id, open and close times,
 * closing amount and status. The status is already a model value, so it is copied without
 * conversion.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLight
import de.evlabex.epos.util.Converter

internal object CashRegisterShiftToLight : Converter<CashRegisterShift, CashRegisterShiftLight> {

    override fun convert(shift: CashRegisterShift): CashRegisterShiftLight =
            map(shift)

    fun map(shift: CashRegisterShift) = CashRegisterShiftLight(
            shift.id,
            shift.openTime,
            shift.closeTime,
            shift.closingAmount,
            shift.status)
}
