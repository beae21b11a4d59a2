/*
 * Turns an mswitch CardAuthorizationPaymentResponse into CardAuthorizationPaymentResponse2.
 * Identifiers, the authorization code and the terminal id are copied as they are. statuses and
 * cardData each go through Converters.convert with a converter obtained from SaleConverters, so
 * their mapping rules live in those shared converters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardAuthorizationPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizationPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardAuthorizationPaymentResponseConverter : Converter<CardAuthorizationPaymentResponse, CardAuthorizationPaymentResponse2> {

    override fun convert(cardAuthorizePayment: CardAuthorizationPaymentResponse): CardAuthorizationPaymentResponse2 =
            cardAuthorizePayment.run {
                CardAuthorizationPaymentResponse2(
                        id = id,
                        timeStamp = timeStamp,
                        statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter()),
                        authorizationCode = authorizationCode,
                        terminalId = terminalId,
                        cardData = Converters.convert(cardData, SaleConverters.getCardDataResponseConverter())
                )
            }
}
