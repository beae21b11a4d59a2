/*
 * Maps a public cash purchase request onto the backend cash purchase payment. It copies the amount
 * and sends the request's notify URL as the notify callback URL; convert just delegates to
 * toRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CashPurchasePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashPurchasePayment
import de.evlabex.epos.util.Converter

internal object CashPurchasePaymentRequestConverter : Converter<CashPurchasePaymentRequest, CashPurchasePayment> {
    override fun convert(o: CashPurchasePaymentRequest): CashPurchasePayment {
        return toRequest(o)
    }

    fun toRequest(request: CashPurchasePaymentRequest) = CashPurchasePayment().apply {
        amount = request.amount
        notifyCallbackUrl = request.notifyUrl
    }
}
