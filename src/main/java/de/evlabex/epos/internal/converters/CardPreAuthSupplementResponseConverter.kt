/*
 * Converts a switch-side pre-authorization supplement response into the epos
 * CardPreAuthorizationSupplementPaymentResponse2. Scalar fields pass through unchanged, and the
 * statuses go through the shared payment status converter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardPreAuthorizationSupplementPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationSupplementPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardPreAuthSupplementResponseConverter : Converter<CardPreAuthorizationSupplementPaymentResponse, CardPreAuthorizationSupplementPaymentResponse2> {

    override fun convert(response: CardPreAuthorizationSupplementPaymentResponse) =
        convertResponse(response)

    /**
     * Arguments are positional: id, timestamp, converted statuses, authorization code, then
     * gateway reference, so they must follow the constructor's order.
     */
    fun convertResponse(response: CardPreAuthorizationSupplementPaymentResponse) =

        CardPreAuthorizationSupplementPaymentResponse2(response.id, response.timeStamp,
            Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter), response.authorizationCode,
            response.gatewayReference
        )
}
