/*
 * Maps an mswitch WechatReversePaymentResponse onto WechatReversePaymentResponse2. convert
 * forwards to convertReversalResponse, and the object keeps no state.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.WechatReversePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatReversePaymentResponse2].
 */
object WechatReversalResponseConverter : Converter<WechatReversePaymentResponse, WechatReversePaymentResponse2> {

    override fun convert(source: WechatReversePaymentResponse): WechatReversePaymentResponse2 {
        return convertReversalResponse(source)
    }

    fun convertReversalResponse(source: WechatReversePaymentResponse): WechatReversePaymentResponse2 {
        // Ten arguments bind by position, one more than in the other wechat response converters,
        // with gatewayReference last after wechatTimeEnd. Only statuses are converted, through
        // paymentStatusConverter from SaleConverters2, and the rest are passed as is.
        return WechatReversePaymentResponse2(
                source.id,
                source.timeStamp,
                Converters.convert(source.statuses, paymentStatusConverter),
                source.wechatProviderTransactionId,
                source.wechatRate,
                source.wechatSubMchId,
                source.wechatDeviceInfo,
                source.wechatCashFee,
                source.wechatTimeEnd,
                source.gatewayReference)
    }
}
