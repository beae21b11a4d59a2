/*
 * Marker for EFT card payments that fixes the reported payment method to EFT_CARD.
 */
package de.evlabex.epos.model.sale.builder.payment

interface EftCardPayment : PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.EFT_CARD
}
