/*
 * Gives implementing payments ALIPAY as their default payment method value.
 */
package de.evlabex.epos.model.sale.builder.payment

interface AlipayPayment : PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.ALIPAY
}
