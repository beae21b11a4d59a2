/*
 * Maps an mswitch shift status to the model enum constant with the same name using valueOf. A
 * status whose name has no model counterpart throws IllegalArgumentException.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftStatus
import de.evlabex.epos.util.Converter

internal object CashRegisterShiftStatusToModel : Converter<CashRegisterShiftStatus, de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftStatus> {
    override fun convert(status: CashRegisterShiftStatus): de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftStatus = map(status)

    fun map(status: CashRegisterShiftStatus) =
            de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftStatus.valueOf(status.name)
}
