/*
 * Maps an mswitch CancelSaleResponse to CancelSaleResponse2. It copies timeStamp, id and
 * externalCashierId, and only the status goes through a converter, the sale-status converter from
 * SaleConverters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response.CancelSaleResponse2
import de.evlabex.epos.mswitch.model.sale.response.CancelSaleResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CancelSaleResponseConverter : Converter<CancelSaleResponse, CancelSaleResponse2> {

    override fun convert(cancelSale: CancelSaleResponse): CancelSaleResponse2 = cancelSale.run {
        CancelSaleResponse2(
                timeStamp = timeStamp,
                status = Converters.convert(status, SaleConverters.getSaleStatusConverter()),
                id = id,
                externalCashierId = externalCashierId
        )
    }
}
