/*
 * Reports the same TERMINAL_PREAUTHORIZATION_SUPPLEMENT kind as the full supplement interface, but
 * reaches its pre-authorization only through a PaymentRef.
 */
package de.evlabex.epos.model.sale.sales.payment

interface TerminalPreAuthorizationSupplementPaymentRef: PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType get() {
        return de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_PREAUTHORIZATION_SUPPLEMENT
    }

    val preAuthorizationTransaction: PaymentRef?
}
