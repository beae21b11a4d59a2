/*
 * Builds an mswitch WechatReferenceRefundPayment from a WechatRefundRequest by copying amount and
 * originalTransactionId. convert forwards to toWechatRefundRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.WechatRefundRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReferenceRefundPayment
import de.evlabex.epos.util.Converter

/**
 * Converter for [WechatReferenceRefundPayment] objects.
 */
object WechatRefundRequestConverter : Converter<WechatRefundRequest, WechatReferenceRefundPayment> {

    override fun convert(source: WechatRefundRequest): WechatReferenceRefundPayment {
        return toWechatRefundRequest(source)
    }

    fun toWechatRefundRequest(source: WechatRefundRequest): WechatReferenceRefundPayment {
        // A fresh target is made on every call. Any field beyond the two copied keeps whatever its
        // no-argument constructor leaves.
        val result = WechatReferenceRefundPayment()
        result.amount = source.amount
        result.originalTransactionId = source.originalTransactionId
        return result
    }
}
