/*
 * Adds to Payment a kind taken from the sale enums' PaymentType.
 */
package de.evlabex.epos.model.sale.sales.payment

interface PaymentType: Payment {
    val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
}
