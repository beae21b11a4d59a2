/*
 * Builds the mswitch request body for opening a shift from the model's open object. Only the
 * opening amount and opening note are carried, passed positionally in that order.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftOpen
import de.evlabex.epos.util.Converter

internal object CashRegisterShiftOpenToMswitch : Converter<CashRegisterShiftOpen, de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftOpen> {
    override fun convert(shiftOpen: CashRegisterShiftOpen): de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftOpen = map(shiftOpen)

    fun map(shiftOpen: CashRegisterShiftOpen) = de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftOpen(
            shiftOpen.openingAmount,
            shiftOpen.openingNote)
}
