/*
 * Maps an mswitch CardPreAuthorizationPaymentResponse to CardPreAuthorizationPaymentResponse2,
 * carrying the same six fields as the authorization response mapping. id, timeStamp,
 * authorizationCode and terminalId are copied, while statuses and cardData are converted through
 * SaleConverters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardPreAuthorizationPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardPreAuthorizationPaymentResponseConverter : Converter<CardPreAuthorizationPaymentResponse, CardPreAuthorizationPaymentResponse2> {

    /**
     * Despite its name, the parameter holds a pre-authorization response. run lets the arguments
     * below read its properties unqualified.
     */
    override fun convert(cardAuthorizePayment: CardPreAuthorizationPaymentResponse): CardPreAuthorizationPaymentResponse2 =
            cardAuthorizePayment.run {
                CardPreAuthorizationPaymentResponse2(
                        id = id,
                        timeStamp = timeStamp,
                        statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter()),
                        authorizationCode = authorizationCode,
                        terminalId = terminalId,
                        cardData = Converters.convert(cardData, SaleConverters.getCardDataResponseConverter())
                )
            }
}
