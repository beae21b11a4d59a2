/*
 * Maps an mswitch CardAuthorizePaymentResponse to CardAuthorizePaymentResponse2. Plain values such
 * as gatewayReference, authorizationCode, terminalId and pinVerified are copied. statuses,
 * cardData and pinVerificationMethod are the three fields converted through SaleConverters
 * lookups.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardAuthorizePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardAuthorizePaymentResponseConverter : Converter<CardAuthorizePaymentResponse, CardAuthorizePaymentResponse2> {

    override fun convert(cardAuthorizePayment: CardAuthorizePaymentResponse): CardAuthorizePaymentResponse2 =
            cardAuthorizePayment.run {
                CardAuthorizePaymentResponse2(
                        id = id,
                        timeStamp = timeStamp,
                        statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter()),
                        gatewayReference = gatewayReference,
                        authorizationCode = authorizationCode,
                        terminalId = terminalId,
                        cardData = Converters.convert(cardData, SaleConverters.getCardDataResponseConverter()),
                        pinVerified = pinVerified,
                        pinVerificationMethod = Converters.convert(pinVerificationMethod, SaleConverters.getPinVerificationMethodConverter())
                )
            }
}
