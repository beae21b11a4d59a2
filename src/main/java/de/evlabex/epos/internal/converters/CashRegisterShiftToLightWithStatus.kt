/*
 * Builds the same light shift as CashRegisterShiftToLight, but straight from an mswitch shift.
 * Because that shift's status is an mswitch enum, it is mapped through shiftStatusConverter by
 * constant name instead of being copied.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLight
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRegisterShiftToLightWithStatus : Converter<CashRegisterShift, CashRegisterShiftLight> {

    override fun convert(shift: CashRegisterShift): CashRegisterShiftLight =
            map(shift)

    fun map(shift: CashRegisterShift) = CashRegisterShiftLight(
            shift.id,
            shift.openTime,
            shift.closeTime,
            shift.closingAmount,
            Converters.convert(shift.status, CashModelConverters.shiftStatusConverter))
}
