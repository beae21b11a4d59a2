/*
 * Turns a caller's EftCardRefundRequest into the mswitch EftCardReferenceRefundPayment request.
 * Only the amount and the id of the original transaction being refunded are copied. Every other
 * field on the payment keeps whatever the no-argument constructor gives it.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.EftCardRefundRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardReferenceRefundPayment
import de.evlabex.epos.util.Converter

internal object EftCardReferenceRefundPaymentConverter : Converter<EftCardRefundRequest, EftCardReferenceRefundPayment> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardRefundRequest): EftCardReferenceRefundPayment {
        return toEftCardReferenceRefundPayment(fromObject)
    }

    private fun toEftCardReferenceRefundPayment(refundRequest: EftCardRefundRequest): EftCardReferenceRefundPayment {
        return EftCardReferenceRefundPayment().also {
            it.amount = refundRequest.amount
            it.originalTransactionId = refundRequest.originalTransactionId
        }
    }
}
