/*
 * Sends a WechatPaymentResponse to a per-type converter held in SaleConverters2, choosing by the
 * runtime subtype of source, and casts each result to WechatResponse. It handles seven subtypes:
 * purchase, reference refund, reverse, confirm, decline, query and resolve. Any other subtype
 * fails with an IllegalStateException. A new mswitch response type therefore needs both a branch
 * here and a matching converter in SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.SaleConverters2.wechatConfirmPaymentResponseConverter
import de.evlabex.epos.internal.converters.SaleConverters2.wechatDeclinePaymentResponseConverter
import de.evlabex.epos.internal.converters.SaleConverters2.wechatPurchasePaymentResponseConverter
import de.evlabex.epos.internal.converters.SaleConverters2.wechatQueryPaymentResponseConverter
import de.evlabex.epos.internal.converters.SaleConverters2.wechatReferenceRefundPaymentResponseConverter
import de.evlabex.epos.internal.converters.SaleConverters2.wechatResolvePaymentResponseConverter
import de.evlabex.epos.internal.converters.SaleConverters2.wechatReversePaymentResponseConverter
import de.evlabex.epos.model.sale.response2.WechatResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatConfirmPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatDeclinePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converter for [WechatResponse].
 */
object WechatPaymentResponseConverter : Converter<WechatPaymentResponse, WechatResponse> {

    override fun convert(source: WechatPaymentResponse): WechatResponse {
        return convertPaymentResponse(source)
    }

    /**
     * Here when is a statement, not an expression, so the compiler does not check that every
     * subtype is covered. A missing branch shows up only at run time, through the throw at the
     * end.
     */
    fun convertPaymentResponse(source: WechatPaymentResponse): WechatResponse {
        // Branches are tried in order and the first matching is-check wins, which matters only if
        // one of these types extends another. For example, a WechatQueryPaymentResponse fails the
        // first five checks and is then converted by wechatQueryPaymentResponseConverter.
        when (source) {
            is WechatPurchasePaymentResponse ->
                return Converters.convert(source, wechatPurchasePaymentResponseConverter) as WechatResponse
            is WechatReferenceRefundPaymentResponse ->
                return Converters.convert(source, wechatReferenceRefundPaymentResponseConverter) as WechatResponse
            is WechatReversePaymentResponse ->
                return Converters.convert(source, wechatReversePaymentResponseConverter) as WechatResponse
            is WechatConfirmPaymentResponse ->
                return Converters.convert(source, wechatConfirmPaymentResponseConverter) as WechatResponse
            is WechatDeclinePaymentResponse ->
                return Converters.convert(source, wechatDeclinePaymentResponseConverter) as WechatResponse
            is WechatQueryPaymentResponse ->
                return Converters.convert(source, wechatQueryPaymentResponseConverter) as WechatResponse
            is WechatResolvePaymentResponse ->
                return Converters.convert(source, wechatResolvePaymentResponseConverter) as WechatResponse
        }
        // This is reached only when no branch matched, since each branch returns. If a converter
        // yields something that is not a WechatResponse, the as casts above throw
        // ClassCastException instead.
        throw IllegalStateException("Unknown WechatPaymentResponse type.")
    }
}
