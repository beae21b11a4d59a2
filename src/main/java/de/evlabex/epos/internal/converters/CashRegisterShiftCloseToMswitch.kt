/*
 * Builds the mswitch request body for closing a shift from the model's close object. Only the
 * closing amount and closing note are carried, passed positionally in that order.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftClose
import de.evlabex.epos.util.Converter

internal object CashRegisterShiftCloseToMswitch : Converter<CashRegisterShiftClose, de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftClose> {
    override fun convert(shiftClose: CashRegisterShiftClose): de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftClose = map(shiftClose)

    fun map(shiftClose: CashRegisterShiftClose) = de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftClose(
            shiftClose.closingAmount,
            shiftClose.closingNote)
}
