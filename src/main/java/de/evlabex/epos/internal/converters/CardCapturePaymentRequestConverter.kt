/*
 * Builds the backend capture payment from a public capture request: the transaction being captured
 * and the amount.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardCapturePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardCapturePayment
import de.evlabex.epos.util.Converter

internal object CardCapturePaymentRequestConverter : Converter<CardCapturePaymentRequest, CardCapturePayment> {

    override fun convert(request: CardCapturePaymentRequest): CardCapturePayment = request.run {
        CardCapturePayment().apply {
            // this@run selects the request, because inside apply the bare names are the payment's
            // own properties.
            originalTransactionId = this@run.originalTransactionId
            amount = this@run.amount
        }
    }
}
