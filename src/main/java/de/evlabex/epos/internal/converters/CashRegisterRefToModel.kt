/*
 * Turns an mswitch cash register reference into the model reference. Only its id is copied, and it
 * is passed to the constructor unchanged.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterRef
import de.evlabex.epos.util.Converter

internal object CashRegisterRefToModel : Converter<CashRegisterRef, de.evlabex.epos.model.cashregisters.CashRegisterRef> {

    override fun convert(cashRegisterRef: CashRegisterRef): de.evlabex.epos.model.cashregisters.CashRegisterRef = map(cashRegisterRef)

    fun map(cashRegisterRef: CashRegisterRef) = de.evlabex.epos.model.cashregisters.CashRegisterRef(
            cashRegisterRef.id)
}
