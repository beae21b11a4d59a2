/*
 * Builds the backend cash reversal payment from a public reversal request. It carries only the id
 * of the transaction being reversed, with no amount, and convert delegates to toRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CashReversePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashReversePayment
import de.evlabex.epos.util.Converter

internal object CashReversePaymentRequestConverter : Converter<CashReversePaymentRequest, CashReversePayment> {
    override fun convert(o: CashReversePaymentRequest): CashReversePayment {
        return toRequest(o)
    }

    fun toRequest(request: CashReversePaymentRequest) = CashReversePayment().apply {
        originalTransactionId = request.originalTransactionId
    }
}
