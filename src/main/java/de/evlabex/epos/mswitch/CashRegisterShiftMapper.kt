/*
 * Converts a switch-side CashRegisterShift to the public shift model as a stateless RxJava
 * Function that can be used in a map operator.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift as PublicCashRegisterShift

import io.reactivex.functions.Function

internal object CashRegisterShiftMapper : Function<CashRegisterShift, PublicCashRegisterShift> {

    override fun apply(shift: CashRegisterShift): PublicCashRegisterShift =
        convertShift(shift)

    private fun convertShift(shift: CashRegisterShift): PublicCashRegisterShift {
        // CashModelConverters.shiftConverter holds the actual field mapping, so shift changes
        // belong there.
        return Converters.convert(shift, CashModelConverters.shiftConverter)
    }
}
