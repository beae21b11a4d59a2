/*
 * Builds an mswitch WechatPurchasePayment from a WechatPurchaseRequest. convert forwards to
 * toWechatPurchaseRequest, which fills a fresh instance on each call.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.WechatPurchaseRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatPurchasePayment
import de.evlabex.epos.util.Converter

/**
 * Converter for [WechatPurchasePayment] objects.
 */
object WechatPurchaseRequestConverter : Converter<WechatPurchaseRequest, WechatPurchasePayment> {

    override fun convert(source: WechatPurchaseRequest): WechatPurchasePayment {
        return toWechatPurchaseRequest(source)
    }

    fun toWechatPurchaseRequest(source: WechatPurchaseRequest): WechatPurchasePayment {
        val result = WechatPurchasePayment()
        result.amount = source.amount
        result.consumerId = source.consumerId
        // The names differ on each side: the request's notifyUrl becomes notifyCallbackUrl on the
        // payment, so renaming either property means updating this line.
        result.notifyCallbackUrl = source.notifyUrl
        return result
    }
}
