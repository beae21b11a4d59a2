/*
 * Converts the switch model's card reference refund payment response into
 * CardReferenceRefundPaymentResponse2; convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardReferenceRefundPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReferenceRefundPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardReferenceRefundPaymentResponseConverter :
    Converter<CardReferenceRefundPaymentResponse, CardReferenceRefundPaymentResponse2> {
    override fun convert(o: CardReferenceRefundPaymentResponse): CardReferenceRefundPaymentResponse2 {
        return toModel(o)
    }

    /**
     * Copies id, timestamp and authorization code directly and maps statuses through
     * SaleConverters2.paymentStatusConverter, the same status converter that the other card and
     * cash response converters here use.
     */
    fun toModel(response: CardReferenceRefundPaymentResponse) = CardReferenceRefundPaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter),
        authorizationCode = response.authorizationCode
    )
}
