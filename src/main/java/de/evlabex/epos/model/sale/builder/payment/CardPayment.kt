/*
 * Gives implementing payments CARD as their default payment method value.
 */
package de.evlabex.epos.model.sale.builder.payment

interface CardPayment : PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.CARD
}
