/*
 * Maps a ModifyPurchaseSaleResponse into ModifySaleResponse, passing most fields through
 * unchanged. Only the status is converted, via SaleConverters2, and the item list, via the
 * to-model item converter on SaleConverters.instance.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response.ModifySaleResponse
import de.evlabex.epos.model.sale.response.SaleStatus2
import de.evlabex.epos.mswitch.model.sale.response.ModifyPurchaseSaleResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object ModifyPurchaseSaleResponseConverter : Converter<ModifyPurchaseSaleResponse, ModifySaleResponse> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: ModifyPurchaseSaleResponse): ModifySaleResponse {
        return toModifyPurchaseSaleModel(fromObject)
    }

    private fun toModifyPurchaseSaleModel(response: ModifyPurchaseSaleResponse): ModifySaleResponse {
        // All ten arguments are positional, so their order must match the ModifySaleResponse
        // constructor. Any reordering of that constructor needs the matching change here, and the
        // status result must be a non-null SaleStatus2.
        return ModifySaleResponse(
            response.id,
            response.originalSaleVersion,
            response.timeStamp,
            Converters.convert(response.status, SaleConverters2.saleStatusConverter) as SaleStatus2,
            response.note,
            response.totalAmount,
            Converters.convert(response.items, SaleConverters.instance.saleItemToModelConverter),
            response.unitPricesIncludeTax,
            response.multitender,
            response.externalCashierId
        )
    }
}
