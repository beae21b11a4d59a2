/*
 * Maps an mswitch WechatPurchasePaymentResponse onto WechatPurchasePaymentResponse2. convert
 * forwards to convertPurchaseResponse.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.WechatPurchasePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPurchasePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatPurchasePaymentResponse2].
 */
object WechatPurchaseResponseConverter : Converter<WechatPurchasePaymentResponse, WechatPurchasePaymentResponse2> {

    override fun convert(source: WechatPurchasePaymentResponse): WechatPurchasePaymentResponse2 {
        return convertPurchaseResponse(source)
    }

    fun convertPurchaseResponse(source: WechatPurchasePaymentResponse): WechatPurchasePaymentResponse2 {
        // Arguments bind by position: id, timeStamp, the statuses run through
        // paymentStatusConverter from SaleConverters2, and then the six wechat fields passed as
        // is. Unlike the reversal converter, no gatewayReference is passed, so the order must
        // match this target's own constructor.
        return WechatPurchasePaymentResponse2(
                source.id,
                source.timeStamp,
                Converters.convert(source.statuses, paymentStatusConverter),
                source.wechatProviderTransactionId,
                source.wechatRate,
                source.wechatSubMchId,
                source.wechatDeviceInfo,
                source.wechatCashFee,
                source.wechatTimeEnd)
    }
}
