/*
 * Converts the switch model's card query payment response into CardQueryPaymentResponse2; convert
 * forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardQueryPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardQueryPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardQueryPaymentResponseConverter :
    Converter<CardQueryPaymentResponse, CardQueryPaymentResponse2> {
    override fun convert(o: CardQueryPaymentResponse): CardQueryPaymentResponse2 {
        return toModel(o)
    }

    /**
     * Only statuses is translated, through SaleConverters2.paymentStatusConverter; id, timestamp,
     * gateway reference and authorization code pass through unchanged, so any change to status
     * mapping belongs in that converter.
     */
    fun toModel(response: CardQueryPaymentResponse) = CardQueryPaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter),
        gatewayReference = response.gatewayReference,
        authorizationCode = response.authorizationCode
    )
}
