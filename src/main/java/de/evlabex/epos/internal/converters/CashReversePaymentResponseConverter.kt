/*
 * Converts the switch model's cash reverse payment response into CashReversePaymentResponse2;
 * convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CashReversePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashReversePaymentResponseConverter :
    Converter<CashReversePaymentResponse, CashReversePaymentResponse2> {
    override fun convert(o: CashReversePaymentResponse): CashReversePaymentResponse2 {
        return toModel(o)
    }

    /**
     * Sets just id, timestamp and statuses. The statuses go through
     * SaleConverters2.paymentStatusConverter, like in the other cash response converters.
     */
    fun toModel(response: CashReversePaymentResponse) = CashReversePaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter)
    )
}
