/*
 * Shrinks a model cash register to its light form with id, name, drawer serial number, currency
 * and version. Merchant, shop, status, counters, drawer type and external id are not carried over.
 * The last shift is reduced to its selected form through shiftSelectedConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.CashRegister
import de.evlabex.epos.model.cashregisters.CashRegisterLight
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRegisterToLight : Converter<CashRegister, CashRegisterLight> {
    override fun convert(cashRegister: CashRegister): CashRegisterLight = map(cashRegister)

    fun map(cashRegister: CashRegister) = CashRegisterLight(
            id = cashRegister.id,
            name = cashRegister.name,
            cashDrawerSerialNo = cashRegister.cashDrawerSerialNo,
            currency = cashRegister.currency,
            version = cashRegister.version,
            lastShift = Converters.convert(cashRegister.lastShift, CashModelConverters.shiftSelectedConverter))
}
