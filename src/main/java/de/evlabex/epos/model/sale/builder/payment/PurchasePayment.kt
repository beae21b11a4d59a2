/*
 * Marks plain purchases by overriding the payment type to PURCHASE.
 */
package de.evlabex.epos.model.sale.builder.payment

interface PurchasePayment : APurchasePayment {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.PURCHASE
}
