/*
 * Maps an mswitch CardDeclinePaymentResponse to CardDeclinePaymentResponse2 with the same five
 * fields as the confirm response mapping. id, timeStamp, gatewayReference and authorizationCode
 * are copied, and statuses is converted through the payment-status converter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardDeclinePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardDeclinePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardDeclinePaymentResponseConverter : Converter<CardDeclinePaymentResponse, CardDeclinePaymentResponse2> {

    /**
     * Despite its name, the parameter holds a decline response. No card data or terminal id is
     * carried over.
     */
    override fun convert(cardAuthorizePayment: CardDeclinePaymentResponse): CardDeclinePaymentResponse2 =
            cardAuthorizePayment.run {
                CardDeclinePaymentResponse2(
                        id = id,
                        timeStamp = timeStamp,
                        statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter()),
                        gatewayReference = gatewayReference,
                        authorizationCode = authorizationCode
                )
            }
}
