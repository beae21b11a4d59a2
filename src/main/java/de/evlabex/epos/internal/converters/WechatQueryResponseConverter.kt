/*
 * Copies an mswitch WechatQueryPaymentResponse into WechatQueryPaymentResponse2 in one constructor
 * call and converts only the statuses. convert forwards to convertQueryResponse, and the object
 * holds no state.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.WechatQueryPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatQueryPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatQueryPaymentResponse2].
 */
object WechatQueryResponseConverter : Converter<WechatQueryPaymentResponse, WechatQueryPaymentResponse2> {

    override fun convert(source: WechatQueryPaymentResponse): WechatQueryPaymentResponse2 {
        return convertQueryResponse(source)
    }

    fun convertQueryResponse(source: WechatQueryPaymentResponse): WechatQueryPaymentResponse2 {
        // These are the same nine values in the same order as in the purchase, decline and resolve
        // converters. Since they bind by position, any change to the target's parameter order must
        // be mirrored here.
        return WechatQueryPaymentResponse2(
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
