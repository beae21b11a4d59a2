/*
 * Capture of an earlier transaction, named by its identifier, with CAPTURE as its payment type.
 */
package de.evlabex.epos.model.sale.builder.payment

interface ReferenceCapturePayment : APurchasePayment {
    val originalTransactionId: String

    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.CAPTURE
}
