/*
 * Converts a ModifyPurchaseSale2 model into the mswitch ModifyPurchaseSale request. It copies the
 * original sale id and version, note, cash register id, total amount and tax-inclusion flag as
 * they are, and converts only the item list.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.operation.ModifyPurchaseSale2
import de.evlabex.epos.mswitch.model.sale.request.ModifyPurchaseSale
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object ModifyPurchaseSaleConverter : Converter<ModifyPurchaseSale2, ModifyPurchaseSale> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: ModifyPurchaseSale2): ModifyPurchaseSale {
        return toModifyPurchaseSale(fromObject)
    }

    private fun toModifyPurchaseSale(modifyPurchaseSale: ModifyPurchaseSale2): ModifyPurchaseSale {
        val sale = ModifyPurchaseSale()
        sale.originalSaleId = modifyPurchaseSale.originalSaleId
        sale.originalSaleVersion = modifyPurchaseSale.originalSaleVersion
        sale.note = modifyPurchaseSale.note
        sale.cashRegisterId = modifyPurchaseSale.cashRegisterId
        sale.totalAmount = modifyPurchaseSale.totalAmount
        // Items go through SaleConverters.instance rather than SaleConverters2. The total amount
        // above is copied as given and is not recomputed from these items.
        sale.items = Converters.convert(modifyPurchaseSale.items, SaleConverters.instance.saleItemFromModelConverter)
        sale.unitPricesIncludeTax = modifyPurchaseSale.unitPricesIncludeTax
        return sale
    }
}
