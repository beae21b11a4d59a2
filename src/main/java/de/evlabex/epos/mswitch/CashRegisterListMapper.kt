/*
 * Turns a list of mswitch cash registers into the public cash register model. The stateless object
 * passes the list and CashModelConverters.registerConverter straight to Converters.convert.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.CashRegister
import de.evlabex.epos.model.cashregisters.CashRegister as DeCashRegister
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object CashRegisterListMapper : Function<List<CashRegister>, List<DeCashRegister>> {
    override fun apply(cashRegisters: List<CashRegister>): List<DeCashRegister> =
            Converters.convert(cashRegisters, CashModelConverters.registerConverter)
}
