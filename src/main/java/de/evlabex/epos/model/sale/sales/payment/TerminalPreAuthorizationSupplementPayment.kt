/*
 * Reports the kind TERMINAL_PREAUTHORIZATION_SUPPLEMENT and adds two nullable links:
 * preAuthorizationTransaction, a CardTerminalPreAuthorizationPayment, and
 * preAuthorizationSupplementTransaction.
 */
package de.evlabex.epos.model.sale.sales.payment

interface TerminalPreAuthorizationSupplementPayment: PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType get() {
        return de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_PREAUTHORIZATION_SUPPLEMENT
    }

    val preAuthorizationTransaction: CardTerminalPreAuthorizationPayment?
    val preAuthorizationSupplementTransaction: CardTerminalPreAuthorizationSupplementPaymentRef?
}
