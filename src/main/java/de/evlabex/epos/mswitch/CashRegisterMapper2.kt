/*
 * Converts a single mswitch cash register, not a list, into the public cash register model.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.CashRegister
import de.evlabex.epos.model.cashregisters.CashRegister as DeCashRegister
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object CashRegisterMapper2 : Function<CashRegister, DeCashRegister> {
    override fun apply(cashRegister: CashRegister) = convertCashRegister(cashRegister)

    /**
     * apply only forwards here, and this method hands the one register to Converters.convert with
     * CashModelConverters.registerConverter, the converter CashRegisterListMapper uses for lists.
     */
    private fun convertCashRegister(cashRegister: CashRegister): DeCashRegister =
            Converters.convert(cashRegister, CashModelConverters.registerConverter)
}
