/*
 * Turns an EFT card reverse request into the switch reverse payment. convert hands the request to
 * a private builder, which fills a newly created payment from it.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.EftCardReverseRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardReversePayment
import de.evlabex.epos.util.Converter

/**
 * A reversal names the transaction by originalTransactionId alone. Unlike the reference refund, no
 * amount is set.
 */
internal object EftCardReversePaymentRequestConverter : Converter<EftCardReverseRequest, EftCardReversePayment> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardReverseRequest): EftCardReversePayment {
        return toEftCardReversePayment(fromObject)
    }

    private fun toEftCardReversePayment(reverseRequest: EftCardReverseRequest): EftCardReversePayment {
        // Each call builds a fresh payment, so no output object is shared between conversions.
        return EftCardReversePayment().also {
            it.originalTransactionId = reverseRequest.originalTransactionId
        }
    }
}
