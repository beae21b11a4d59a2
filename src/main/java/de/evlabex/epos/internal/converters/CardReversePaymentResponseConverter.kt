/*
 * Converts the switch model's card reverse payment response into CardReversePaymentResponse2;
 * convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardReversePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardReversePaymentResponseConverter :
    Converter<CardReversePaymentResponse, CardReversePaymentResponse2> {
    override fun convert(o: CardReversePaymentResponse): CardReversePaymentResponse2 {
        return toModel(o)
    }

    /**
     * Uses the same field set as the card reference refund mapping: statuses are mapped by
     * SaleConverters2.paymentStatusConverter, and id, timestamp and authorization code are copied.
     */
    fun toModel(response: CardReversePaymentResponse) = CardReversePaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter),
        authorizationCode = response.authorizationCode
    )
}
