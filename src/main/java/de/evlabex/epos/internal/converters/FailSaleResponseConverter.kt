/*
 * Maps a FailSaleResponse into FailSaleResponseModel. The timestamp, id and external cashier id
 * are passed through, and the status is converted via the sale status converter in
 * SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response.FailSaleResponseModel
import de.evlabex.epos.model.sale.response.SaleStatus2
import de.evlabex.epos.mswitch.model.sale.response.FailSaleResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object FailSaleResponseConverter : Converter<FailSaleResponse, FailSaleResponseModel> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: FailSaleResponse): FailSaleResponseModel {
        return toFailSaleModel(fromObject)
    }

    private fun toFailSaleModel(response: FailSaleResponse): FailSaleResponseModel {
        // Positional arguments follow the constructor order: timestamp, status, id, cashier id.
        // The status result is cast to the non-null type SaleStatus2, so a null result fails here.
        return FailSaleResponseModel(
            response.timeStamp,
            Converters.convert(response.status, SaleConverters2.saleStatusConverter) as SaleStatus2,
            response.id,
            response.externalCashierId
        )
    }
}
