/*
 * Maps an mswitch AlipayReferenceRefundPaymentResponse onto AlipayReferenceRefundPaymentResponse2.
 * It passes sixteen values in the same order that the Alipay query and resolve converters use.
 * convert only delegates to convertAlipayRefundResponse, so callers may use either one.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.paymentStatusConverter
import de.evlabex.epos.model.sale.response2.AlipayReferenceRefundPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReferenceRefundPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [AlipayReferenceRefundPaymentResponse2].
 */
object AlipayRefundResponseConverter : Converter<AlipayReferenceRefundPaymentResponse, AlipayReferenceRefundPaymentResponse2> {

    override fun convert(source: AlipayReferenceRefundPaymentResponse): AlipayReferenceRefundPaymentResponse2 {
        return convertAlipayRefundResponse(source)
    }

    fun convertAlipayRefundResponse(source: AlipayReferenceRefundPaymentResponse): AlipayReferenceRefundPaymentResponse2 {
        // Only statuses are transformed, through paymentStatusConverter from SaleConverters2. The
        // other fields, including refundAmountCny and refundExchangeRate, are passed as is.
        // Because binding is positional, adding a field to the target means inserting it here at
        // the matching index.
        return AlipayReferenceRefundPaymentResponse2(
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
