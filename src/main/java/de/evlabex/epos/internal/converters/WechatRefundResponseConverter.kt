/*
 * Maps an mswitch WechatReferenceRefundPaymentResponse onto WechatReferenceRefundPaymentResponse2.
 * convert just forwards to convertRefundResponse, and the object keeps no state between calls.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.WechatReferenceRefundPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReferenceRefundPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatReferenceRefundPaymentResponse2].
 */
object WechatRefundResponseConverter : Converter<WechatReferenceRefundPaymentResponse, WechatReferenceRefundPaymentResponse2> {

    override fun convert(source: WechatReferenceRefundPaymentResponse): WechatReferenceRefundPaymentResponse2 {
        return convertRefundResponse(source)
    }

    fun convertRefundResponse(source: WechatReferenceRefundPaymentResponse): WechatReferenceRefundPaymentResponse2 {
        // Only statuses pass through a converter, paymentStatusConverter from SaleConverters2,
        // while id, timeStamp and the six wechat fields are passed as is. The nine arguments bind
        // by position, so their order must follow the target constructor.
        return WechatReferenceRefundPaymentResponse2(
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
