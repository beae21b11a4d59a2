/*
 * Adds the enum payment method, fully qualified because this interface has the same simple name.
 */
package de.evlabex.epos.model.sale.sales.payment

interface PaymentMethod : Payment {
    val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod?
    
}
