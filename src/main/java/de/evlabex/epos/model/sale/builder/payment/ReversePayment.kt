/*
 * Reversal of an earlier transaction, named by its identifier, reporting REVERSE as its payment
 * type.
 */
package de.evlabex.epos.model.sale.builder.payment

interface ReversePayment : PaymentType {
    val originalTransactionId: String

    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.REVERSE
}
