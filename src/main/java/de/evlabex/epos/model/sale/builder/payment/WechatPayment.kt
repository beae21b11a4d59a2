/*
 * Marker for WeChat payments that fixes the reported payment method to WECHAT.
 */
package de.evlabex.epos.model.sale.builder.payment

interface WechatPayment : PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.WECHAT
}
