/*
 * Maps a decline-sale response from the mswitch layer into DeclineSaleModel. Timestamp, id and
 * external cashier id are copied directly, while status and payments are converted through the
 * converters held in SaleConverters2. The object has no fields, so a single instance serves every
 * caller.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.sale.response.DeclineSaleResponse
import de.evlabex.epos.model.sale.response.DeclineSaleModel
import de.evlabex.epos.model.sale.response.SaleStatus2
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object DeclineSaleConverter2 : Converter<DeclineSaleResponse, DeclineSaleModel> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: DeclineSaleResponse): DeclineSaleModel {
        return toDeclineSale(fromObject)
    }

    private fun toDeclineSale(declineSaleResponse: DeclineSaleResponse): DeclineSaleModel {
        // Arguments are positional, so they must follow the DeclineSaleModel constructor order:
        // timestamp, status, id, payments, external cashier id.
        return DeclineSaleModel(
            declineSaleResponse.timeStamp,
            Converters.convert(declineSaleResponse.status, SaleConverters2.saleStatusConverter) as SaleStatus2,
            declineSaleResponse.id,
            Converters.convert(declineSaleResponse.payments, SaleConverters2.paymentResponseConverter),
            declineSaleResponse.externalCashierId
        )
    }
}
