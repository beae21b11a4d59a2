package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.WechatPurchasePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPurchasePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatPurchasePaymentResponse2].
 */
object WechatPurchaseResponseConverter : Converter {

    override fun convert(source: Any): Any {
        return convertPurchaseResponse(source as WechatPurchasePaymentResponse)
    }

    fun convertPurchaseResponse(source: WechatPurchasePaymentResponse): WechatPurchasePaymentResponse2 {
        // The arguments are positional and must follow the constructor's parameter order. Statuses
        // are mapped with paymentStatusConverter, and the remaining fields are copied unchanged
        // from the source.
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
