/*
 * Copies an mswitch AlipayResolvePaymentResponse into AlipayResolvePaymentResponse2 field for
 * field, and the object keeps no state of its own. convert forwards to
 * convertAlipayResolveResponse, which builds the result in one constructor call.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.AlipayResolvePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayResolvePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [AlipayResolvePaymentResponse2].
 */
object AlipayResolveResponseConverter : Converter<AlipayResolvePaymentResponse, AlipayResolvePaymentResponse2> {

    override fun convert(source: AlipayResolvePaymentResponse): AlipayResolvePaymentResponse2 {
        return convertAlipayResolveResponse(source)
    }

    fun convertAlipayResolveResponse(source: AlipayResolvePaymentResponse): AlipayResolvePaymentResponse2 {
        // The statuses go through paymentStatusConverter from SaleConverters2, while the other
        // fifteen values are passed unchanged. Their order must follow the constructor's parameter
        // order, since nothing here names the parameters.
        return AlipayResolvePaymentResponse2(
                source.id,
                source.timeStamp,
                Converters.convert(source.statuses, paymentStatusConverter),
                source.alipayPayTime,
                source.alipayTransId,
                source.alipayBuyerLoginId,
                source.exchangeRate,
                source.transAmountCny,
                source.merchantName,
                source.terminalId,
                source.alipayConsumerAccountId,
                source.alipayCancelTime,
                source.state,
                source.refundAmountCny,
                source.refundExchangeRate,
                source.gatewayReference)
    }
}
