/*
 * Builds an mswitch AlipayReferenceRefundPayment from an AlipayReferenceRefundPaymentRequest.
 * convert delegates to toAlipayRefundRequest, so both entry points give the same result.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.AlipayReferenceRefundPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayReferenceRefundPayment
import de.evlabex.epos.util.Converter

/**
 * Converter for [AlipayReferenceRefundPayment] objects.
 */
object AlipayRefundRequestConverter : Converter<AlipayReferenceRefundPaymentRequest, AlipayReferenceRefundPayment> {

    override fun convert(source: AlipayReferenceRefundPaymentRequest): AlipayReferenceRefundPayment {
        return toAlipayRefundRequest(source)
    }

    fun toAlipayRefundRequest(source: AlipayReferenceRefundPaymentRequest): AlipayReferenceRefundPayment {
        // A new target is made on each call, so no result is shared between requests. Any field
        // other than the two copied keeps whatever the no-argument constructor leaves.
        val result = AlipayReferenceRefundPayment()
        result.amount = source.amount
        result.originalTransactionId = source.originalTransactionId
        return result
    }
}
