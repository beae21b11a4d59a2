/*
 * Refund tied to an earlier transaction by its identifier, with REFERENCE_REFUND as its payment
 * type.
 */
package de.evlabex.epos.model.sale.builder.payment

interface ReferenceRefundPayment : ARefundPayment {
    val originalTransactionId: String

    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.REFERENCE_REFUND
}
