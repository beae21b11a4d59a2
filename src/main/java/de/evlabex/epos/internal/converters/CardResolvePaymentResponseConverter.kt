/*
 * Converts the switch model's card resolve payment response into CardResolvePaymentResponse2;
 * convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardResolvePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardResolvePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardResolvePaymentResponseConverter :
    Converter<CardResolvePaymentResponse, CardResolvePaymentResponse2> {
    override fun convert(o: CardResolvePaymentResponse): CardResolvePaymentResponse2 {
        return toModel(o)
    }

    /**
     * Uses the same field set as the card query mapping: statuses go through
     * SaleConverters2.paymentStatusConverter, while id, timestamp, gateway reference and
     * authorization code are copied unchanged.
     */
    fun toModel(response: CardResolvePaymentResponse) = CardResolvePaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter),
        gatewayReference = response.gatewayReference,
        authorizationCode = response.authorizationCode
    )
}
