/*
 * Maps the public Alipay purchase request onto the backend Alipay payment by copying fields, with
 * the request's notify URL sent as the notify callback URL.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.AlipayPurchasePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayPurchasePayment
import de.evlabex.epos.util.Converter

internal object AlipayPurchasePaymentRequestConverter : Converter<AlipayPurchasePaymentRequest, AlipayPurchasePayment> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: AlipayPurchasePaymentRequest): AlipayPurchasePayment {
        return toAlipayPurchasePayment(fromObject)
    }

    /**
     * Fills a new backend object, so the request itself is left unchanged; each value is copied as
     * it is, without checks.
     */
    private fun toAlipayPurchasePayment(alipayPurchasePayment: AlipayPurchasePaymentRequest): AlipayPurchasePayment {
        return AlipayPurchasePayment().also {
            it.amount = alipayPurchasePayment.amount
            it.consumerId = alipayPurchasePayment.consumerId
            it.notifyCallbackUrl = alipayPurchasePayment.notifyUrl
        }
    }
}
