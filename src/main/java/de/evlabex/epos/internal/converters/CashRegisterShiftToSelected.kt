/*
 * Shrinks a model shift to the selected form kept as a light register's last shift. It keeps id,
 * open and close times, status and the opening and closing users. Amounts, notes, register and
 * report are dropped.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftSelected
import de.evlabex.epos.util.Converter

internal object CashRegisterShiftToSelected : Converter<CashRegisterShift, CashRegisterShiftSelected> {

    override fun convert(shift: CashRegisterShift): CashRegisterShiftSelected =
            map(shift)

    fun map(shift: CashRegisterShift) = CashRegisterShiftSelected(
            shift.id,
            shift.openTime,
            shift.closeTime,
            shift.status,
            shift.openedBy,
            shift.closedBy)
}
