/*
 * Maps a public cash refund request onto the backend cash refund payment. Only the amount is
 * copied; the refund carries no reference to an earlier transaction.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CashRefundPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashRefundPayment
import de.evlabex.epos.util.Converter

internal object CashRefundPaymentRequestConverter : Converter<CashRefundPaymentRequest, CashRefundPayment> {
    override fun convert(o: CashRefundPaymentRequest): CashRefundPayment {
        return toRequest(o)
    }

    fun toRequest(request: CashRefundPaymentRequest) = CashRefundPayment().apply {
        amount = request.amount
    }
}
