/*
 * Supplies CASH as the default payment-method value for implementing types.
 */
package de.evlabex.epos.model.sale.builder.payment

/**
 * Represents a Cash Payment.
 *
 */
interface CashPayment: PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.CASH
}
