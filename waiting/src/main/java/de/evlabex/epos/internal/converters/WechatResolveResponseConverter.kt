package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.WechatResolvePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatResolvePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatResolvePaymentResponse2].
 */
object WechatResolveResponseConverter : Converter {

    override fun convert(source: Any): Any {
        return convertResolveResponse(source as WechatResolvePaymentResponse)
    }

    fun convertResolveResponse(source: WechatResolvePaymentResponse): WechatResolvePaymentResponse2 {
        // The arguments are positional and must match the constructor's parameter order. Statuses
        // are mapped with paymentStatusConverter, and all other fields are copied unchanged from
        // the source.
        return WechatResolvePaymentResponse2(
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
