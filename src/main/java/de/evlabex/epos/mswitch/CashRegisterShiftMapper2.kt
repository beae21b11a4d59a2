/*
 * Converts one mswitch cash register shift into the public shift model.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift as DeCashRegisterShift
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object CashRegisterShiftMapper2 : Function<CashRegisterShift, DeCashRegisterShift> {
    override fun apply(cashRegisterShift: CashRegisterShift) = convertCashRegisterShift(cashRegisterShift)

    /**
     * Uses the same CashModelConverters.shiftConverter as CashRegisterShiftListMapper, but applies
     * it to a single shift rather than to a response body.
     */
    private fun convertCashRegisterShift(cashRegisterShift: CashRegisterShift): DeCashRegisterShift =
            Converters.convert(cashRegisterShift, CashModelConverters.shiftConverter)
}
