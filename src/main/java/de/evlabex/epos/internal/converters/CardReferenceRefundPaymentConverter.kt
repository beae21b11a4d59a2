/*
 * Builds the switch-model card reference refund payment from the app's request; convert forwards
 * to toRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardReferenceRefundPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardReferenceRefundPayment
import de.evlabex.epos.util.Converter

internal object CardReferenceRefundPaymentConverter :
    Converter<CardReferenceRefundPaymentRequest, CardReferenceRefundPayment> {
    override fun convert(o: CardReferenceRefundPaymentRequest): CardReferenceRefundPayment {
        return toRequest(o)
    }

    /**
     * Each call creates a fresh object with only amount and originalTransactionId copied from the
     * request; other properties keep their constructor defaults.
     */
    fun toRequest(request: CardReferenceRefundPaymentRequest) = CardReferenceRefundPayment().apply {
        amount = request.amount
        originalTransactionId = request.originalTransactionId
    }
}
