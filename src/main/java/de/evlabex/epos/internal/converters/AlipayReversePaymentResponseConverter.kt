/*
 * Copies an mswitch AlipayReversePaymentResponse into the AlipayReversePaymentResponse2 model
 * field by field. Only statuses goes through a nested converter, the payment-status converter
 * looked up from SaleConverters. Every other value is assigned unchanged, so a field added to
 * either class has to be mapped here by hand.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.AlipayReversePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object AlipayReversePaymentResponseConverter : Converter<AlipayReversePaymentResponse, AlipayReversePaymentResponse2> {

    /**
     * run makes the source the receiver. Each bare name to the right of = reads from
     * alipayReverse, and each name to the left is a constructor parameter.
     */
    override fun convert(alipayReverse: AlipayReversePaymentResponse): AlipayReversePaymentResponse2 = alipayReverse.run {
        AlipayReversePaymentResponse2(
                id = id,
                timeStamp = timeStamp,
                statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter()),
                alipayPayTime = alipayPayTime,
                alipayTransId = alipayTransId,
                alipayBuyerLoginId = alipayBuyerLoginId,
                exchangeRate = exchangeRate,
                transAmountCny = transAmountCny,
                merchantName = merchantName,
                terminalId = terminalId,
                alipayConsumerAccountId = alipayConsumerAccountId,
                alipayCancelTime = alipayCancelTime,
                state = state,
                refundAmountCny = refundAmountCny,
                refundExchangeRate = refundExchangeRate,
                gatewayReference = gatewayReference
        )
    }
}
