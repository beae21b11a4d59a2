/*
 * Marks a payment as a capture, fixing its type to CAPTURE and referencing an authorization
 * payment.
 */
package de.evlabex.epos.model.sale.sales.payment

interface CapturePayment : PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.CAPTURE

    val authorizationPayment: PaymentRef?
}
