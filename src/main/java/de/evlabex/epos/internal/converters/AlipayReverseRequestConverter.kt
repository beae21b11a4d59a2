/*
 * Builds an mswitch AlipayReversePayment from an AlipayReversePaymentRequest. convert forwards to
 * toAlipayReverseRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.AlipayReversePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayReversePayment
import de.evlabex.epos.util.Converter

/**
 * Converter for [AlipayReversePayment] objects.
 */
object AlipayReverseRequestConverter : Converter<AlipayReversePaymentRequest, AlipayReversePayment> {

    override fun convert(source: AlipayReversePaymentRequest): AlipayReversePayment {
        return toAlipayReverseRequest(source)
    }

    fun toAlipayReverseRequest(source: AlipayReversePaymentRequest): AlipayReversePayment {
        // Only originalTransactionId is copied, and unlike the refund converter no amount is set.
        // Every other field of the new target keeps whatever its no-argument constructor leaves.
        val result = AlipayReversePayment()
        result.originalTransactionId = source.originalTransactionId
        return result
    }
}
