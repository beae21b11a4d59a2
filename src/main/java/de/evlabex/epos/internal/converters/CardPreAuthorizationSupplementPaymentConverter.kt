/*
 * Builds the switch-model card pre-authorization supplement payment from the app's request;
 * convert forwards to toRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationSupplementPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPreAuthorizationSupplementPayment
import de.evlabex.epos.util.Converter

internal object CardPreAuthorizationSupplementPaymentConverter :
    Converter<CardPreAuthorizationSupplementPaymentRequest, CardPreAuthorizationSupplementPayment> {
    override fun convert(o: CardPreAuthorizationSupplementPaymentRequest): CardPreAuthorizationSupplementPayment {
        return toRequest(o)
    }

    /**
     * Each call creates a new CardPreAuthorizationSupplementPayment and sets only amount,
     * originalTransactionId and authorizationCode; any other property keeps whatever the
     * no-argument constructor gives it.
     */
    fun toRequest(request: CardPreAuthorizationSupplementPaymentRequest) =
        CardPreAuthorizationSupplementPayment().apply {
            amount = request.amount
            originalTransactionId = request.originalTransactionId
            authorizationCode = request.authorizationCode
        }
}
