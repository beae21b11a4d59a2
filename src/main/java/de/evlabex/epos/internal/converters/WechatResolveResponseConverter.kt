/*
 * Maps an mswitch WechatResolvePaymentResponse onto WechatResolvePaymentResponse2. convert
 * forwards to convertResolveResponse.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.WechatResolvePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatResolvePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatResolvePaymentResponse2].
 */
object WechatResolveResponseConverter : Converter<WechatResolvePaymentResponse, WechatResolvePaymentResponse2> {

    override fun convert(source: WechatResolvePaymentResponse): WechatResolvePaymentResponse2 {
        return convertResolveResponse(source)
    }

    fun convertResolveResponse(source: WechatResolvePaymentResponse): WechatResolvePaymentResponse2 {
        // The nine positional arguments are id and timeStamp, the statuses run through
        // paymentStatusConverter, and then the six wechat fields unchanged. If these were
        // reordered without the WechatResolvePaymentResponse2 constructor changing too, the code
        // would still compile wherever the swapped types match, but the values would be
        // mislabelled.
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
