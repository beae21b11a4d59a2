/*
 * Turns a switch-side CashRegister into the public CashRegister as a stateless RxJava Function,
 * with apply forwarding to a private helper.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.CashRegister
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.cashregisters.CashRegister as PublicCashRegister

import io.reactivex.functions.Function

internal object CashRegisterMapper : Function<CashRegister, PublicCashRegister> {
    override fun apply(cashRegister: CashRegister): PublicCashRegister = convertCashRegister(cashRegister)

    private fun convertCashRegister(cashRegister: CashRegister): PublicCashRegister {
        // Field mapping is owned by CashModelConverters.registerConverter, so register field
        // changes belong there and not here.
        return Converters.convert(cashRegister, CashModelConverters.registerConverter)
    }
}
