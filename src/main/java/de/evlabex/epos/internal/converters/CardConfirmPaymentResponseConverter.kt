/*
 * Maps an mswitch CardConfirmPaymentResponse to CardConfirmPaymentResponse2. It copies id,
 * timeStamp, gatewayReference and authorizationCode, and converts statuses through the
 * payment-status converter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardConfirmPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardConfirmPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardConfirmPaymentResponseConverter : Converter<CardConfirmPaymentResponse, CardConfirmPaymentResponse2> {

    /**
     * Despite its name, the parameter holds a confirm response. run makes its properties the
     * sources of the arguments below.
     */
    override fun convert(cardAuthorizePayment: CardConfirmPaymentResponse): CardConfirmPaymentResponse2 =
            cardAuthorizePayment.run {
                CardConfirmPaymentResponse2(
                        id = id,
                        timeStamp = timeStamp,
                        statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter()),
                        gatewayReference = gatewayReference,
                        authorizationCode = authorizationCode
                )
            }
}
