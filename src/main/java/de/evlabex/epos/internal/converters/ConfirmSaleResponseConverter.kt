/*
 * Converts the switch model's ConfirmSaleResponse into ConfirmSaleResponse2; convert forwards to
 * toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response.ConfirmSaleResponse2
import de.evlabex.epos.mswitch.model.sale.response.ConfirmSaleResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object ConfirmSaleResponseConverter : Converter<ConfirmSaleResponse, ConfirmSaleResponse2> {
    override fun convert(o: ConfirmSaleResponse): ConfirmSaleResponse2 {
        return toModel(o)
    }

    /**
     * Status is translated by SaleConverters2.saleStatusConverter and payments by
     * SaleConverters2.paymentResponseConverter; timestamp, id and externalCashierId are copied as
     * they are.
     */
    fun toModel(response: ConfirmSaleResponse) = ConfirmSaleResponse2(
        timeStamp = response.timeStamp,
        status = Converters.convert(response.status, SaleConverters2.saleStatusConverter),
        id = response.id,
        payments = Converters.convert(response.payments, SaleConverters2.paymentResponseConverter),
        externalCashierId = response.externalCashierId
    )
}
