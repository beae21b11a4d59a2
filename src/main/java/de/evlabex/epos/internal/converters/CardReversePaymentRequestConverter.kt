/*
 * Builds the backend card reversal payment from a public reversal request. Only the original
 * transaction id is carried, naming the transaction to undo; no amount is sent.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardReversePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardReversePayment
import de.evlabex.epos.util.Converter

internal object CardReversePaymentRequestConverter : Converter<CardReversePaymentRequest, CardReversePayment> {
    override fun convert(o: CardReversePaymentRequest): CardReversePayment {
        return toRequest(o)
    }

    fun toRequest(request: CardReversePaymentRequest) = CardReversePayment().apply {
        originalTransactionId = request.originalTransactionId
    }
}
