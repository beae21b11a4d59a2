/*
 * Payments that report which kind of transaction they represent.
 */
package de.evlabex.epos.model.sale.builder.payment

interface PaymentType : Payment {
    val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
}
