package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.WechatReversePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatReversePaymentResponse2].
 */
object WechatReversalResponseConverter : Converter {

    override fun convert(source: Any): Any {
        return convertReversalResponse(source as WechatReversePaymentResponse)
    }

    fun convertReversalResponse(source: WechatReversePaymentResponse): WechatReversePaymentResponse2 {
        // Unlike the other Wechat response converters shown, this one passes gatewayReference as a
        // tenth positional argument. Only statuses are converted, and the argument order must
        // follow the constructor.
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
