/*
 * Payments that report which payment method enum value they use.
 */
package de.evlabex.epos.model.sale.builder.payment

interface PaymentMethod : Payment {
    val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
}
