/*
 * Maps an mswitch WechatDeclinePaymentResponse onto WechatDeclinePaymentResponse2 in a single
 * constructor call. convert just forwards to convertDeclineResponse.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.WechatDeclinePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatDeclinePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatDeclinePaymentResponse2].
 */
object WechatDeclineResponseConverter : Converter<WechatDeclinePaymentResponse, WechatDeclinePaymentResponse2> {

    override fun convert(source: WechatDeclinePaymentResponse): WechatDeclinePaymentResponse2 {
        return convertDeclineResponse(source)
    }

    fun convertDeclineResponse(source: WechatDeclinePaymentResponse): WechatDeclinePaymentResponse2 {
        // Nine values go in by position: id, timeStamp, the statuses converted with
        // paymentStatusConverter, and then six wechat fields passed as is. Their order must follow
        // the target constructor, because a swap between matching types would still compile.
        return WechatDeclinePaymentResponse2(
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
