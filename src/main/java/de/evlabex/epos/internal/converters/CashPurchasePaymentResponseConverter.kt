/*
 * Converts the switch model's cash purchase payment response into CashPurchasePaymentResponse2;
 * convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CashPurchasePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPurchasePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashPurchasePaymentResponseConverter :
    Converter<CashPurchasePaymentResponse, CashPurchasePaymentResponse2> {
    override fun convert(o: CashPurchasePaymentResponse): CashPurchasePaymentResponse2 {
        return toModel(o)
    }

    /**
     * Only id, timestamp and statuses are set: statuses are mapped through
     * SaleConverters2.paymentStatusConverter, and the other two are copied as they are.
     */
    fun toModel(response: CashPurchasePaymentResponse) = CashPurchasePaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter)
    )
}
