/*
 * Converts an mswitch cash register into the full model register. Id, name, counters, external id,
 * drawer serial number and version are copied unchanged. Merchant, last shift, drawer type, shop,
 * currency and status each go through their own converter, so one call walks the register's whole
 * nested graph.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.CashRegister
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRegisterToModel : Converter<CashRegister, de.evlabex.epos.model.cashregisters.CashRegister> {

    override fun convert(cashRegister: CashRegister): de.evlabex.epos.model.cashregisters.CashRegister = map(cashRegister)

    /**
     * Named arguments make the order irrelevant. The last shift goes through shiftConverter, which
     * reduces the shift's own register to an id-only reference, so register and shift are not
     * converted into each other repeatedly.
     */
    fun map(cashRegister: CashRegister) = de.evlabex.epos.model.cashregisters.CashRegister(
            id = cashRegister.id,
            name = cashRegister.name,
            merchant = Converters.convert(cashRegister.merchant, MerchantConverter.converter),
            cashOperationCounter = cashRegister.cashOperationCounter,
            externalId = cashRegister.externalId,
            lastShift = Converters.convert(cashRegister.lastShift, CashModelConverters.shiftConverter),
            cashDrawerType = Converters.convert(cashRegister.cashDrawerType, CashModelConverters.drawerTypeConverter),
            cashDrawerSerialNo = cashRegister.cashDrawerSerialNo,
            shop = Converters.convert(cashRegister.shop, ShopConverter.converter),
            currency = Converters.convert(cashRegister.currency, CurrencyConverter.javaCurrencyConverter),
            status = Converters.convert(cashRegister.status, CashModelConverters.statusConverter),
            shiftReportCounter = cashRegister.shiftReportCounter,
            version = cashRegister.version
    )
}
