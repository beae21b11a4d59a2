/*
 * Converts the switch model's cash refund payment response into CashRefundPaymentResponse2;
 * convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CashRefundPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashRefundPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRefundPaymentResponseConverter :
    Converter<CashRefundPaymentResponse, CashRefundPaymentResponse2> {
    override fun convert(o: CashRefundPaymentResponse): CashRefundPaymentResponse2 {
        return toModel(o)
    }

    /**
     * This has the same shape as the cash purchase mapping: id and timestamp are copied, and
     * statuses are translated by SaleConverters2.paymentStatusConverter.
     */
    fun toModel(response: CashRefundPaymentResponse) = CashRefundPaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter)
    )
}
