/*
 * Turns an AlipayQueryPaymentResponse from the mswitch model into an AlipayQueryPaymentResponse2
 * by passing its fields to the constructor by position. The statuses are the only field run
 * through a converter, paymentStatusConverter from SaleConverters2. The object is internal, so
 * only its own module can reach it, and it keeps no state between calls.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.AlipayQueryPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayQueryPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [AlipayQueryPaymentResponse2].
 */
internal object AlipayQueryResponseConverter : Converter<AlipayQueryPaymentResponse, AlipayQueryPaymentResponse2> {

    override fun convert(source: AlipayQueryPaymentResponse): AlipayQueryPaymentResponse2 {
        return convertAlipayQueryResponse(source)
    }

    fun convertAlipayQueryResponse(source: AlipayQueryPaymentResponse): AlipayQueryPaymentResponse2 {
        // Arguments bind by position, so their order must follow the AlipayQueryPaymentResponse2
        // constructor. If two fields of matching type were swapped, the code would still compile,
        // but the values would land in the wrong properties.
        return AlipayQueryPaymentResponse2(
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
