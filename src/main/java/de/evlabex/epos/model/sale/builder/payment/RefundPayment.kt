/*
 * Refund with no transaction reference, reporting REFUND as its payment type.
 */
package de.evlabex.epos.model.sale.builder.payment

interface RefundPayment : ARefundPayment {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.REFUND
}
