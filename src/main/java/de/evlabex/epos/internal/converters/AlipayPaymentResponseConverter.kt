/*
 * Maps any Alipay payment response from the switch model onto the app-facing PaymentResponse by
 * checking its runtime subtype and passing it to the matching converter held in SaleConverters2.
 * The object keeps no state, and convert only forwards to toModel, so both entry points give the
 * same result.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.PaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object AlipayPaymentResponseConverter : Converter<AlipayPaymentResponse, PaymentResponse> {
    override fun convert(o: AlipayPaymentResponse): PaymentResponse {
        return toModel(o)
    }

    /**
     * Each branch hands the response to the converter for its subtype and casts the result to
     * PaymentResponse; with as, a converter that returned some other type would raise
     * ClassCastException here.
     */
    fun toModel(response: de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPaymentResponse): PaymentResponse {
        // Kotlin takes the first is-branch that matches. A subtype that is not listed falls to
        // else, where error throws IllegalStateException, so a new Alipay response type needs its
        // own branch.
        return when (response) {
            is AlipayPurchasePaymentResponse -> Converters.convert(
                response,
                SaleConverters2.alipayPurchasePaymentResponseConverter
            ) as PaymentResponse
            is AlipayReferenceRefundPaymentResponse -> Converters.convert(
                response,
                SaleConverters2.alipayReferenceRefundPaymentResponseConverter
            ) as PaymentResponse
            is AlipayReversePaymentResponse -> Converters.convert(
                response,
                SaleConverters2.alipayReversePaymentResponseConverter
            ) as PaymentResponse
            is AlipayQueryPaymentResponse -> Converters.convert(
                response,
                SaleConverters2.alipayQueryPaymentResponseConverter
            ) as PaymentResponse
            is AlipayResolvePaymentResponse -> Converters.convert(
                response,
                SaleConverters2.alipayResolvePaymentResponseConverter
            ) as PaymentResponse
            else -> error("Unknown AlipayPaymentResponse type.")
        }
    }
}
