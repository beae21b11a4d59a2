/*
 * Builds an mswitch WechatReversePayment from a WechatReverseRequest. convert forwards to
 * toWechatReverseRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.WechatReverseRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReversePayment
import de.evlabex.epos.util.Converter

/**
 * Converter for [WechatReversePayment] objects.
 */
object WechatReverseRequestConverter : Converter<WechatReverseRequest, WechatReversePayment> {

    override fun convert(source: WechatReverseRequest): WechatReversePayment {
        return toWechatReverseRequest(source)
    }

    fun toWechatReverseRequest(source: WechatReverseRequest): WechatReversePayment {
        // Only originalTransactionId is copied and no amount is set. Every other field of the new
        // payment keeps whatever its no-argument constructor leaves.
        val result = WechatReversePayment()
        result.originalTransactionId = source.originalTransactionId
        return result
    }
}
