/*
 * Builds the mswitch update request from an mswitch register as received. Merchant, drawer type,
 * shop and currency are replaced by reference forms, while version, name, external id, serial
 * number and status are copied directly.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.CashRegister
import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterUpdate
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRegisterToUpdate : Converter<CashRegister, CashRegisterUpdate> {

    override fun convert(cashRegister: CashRegister): CashRegisterUpdate = map (cashRegister)

    /**
     * Arguments are positional, so their order must match the update constructor, starting with
     * version. Status needs no conversion because source and target are both mswitch types. Id,
     * counters and last shift are not part of the update.
     */
    fun map(cashRegister: CashRegister) = CashRegisterUpdate(
            cashRegister.version,
            cashRegister.name,
            Converters.convert(cashRegister.merchant, MerchantConverter.mswitchRefConverter),
            cashRegister.externalId,
            Converters.convert(cashRegister.cashDrawerType, CashModelConverters.drawerTypeRefConverter),
            cashRegister.cashDrawerSerialNo,
            Converters.convert(cashRegister.shop, ShopConverter.mswitchRefConverter),
            Converters.convert(cashRegister.currency, CurrencyConverter.mswitchRefConverter),
            cashRegister.status)
}
