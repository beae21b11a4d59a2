/*
 * Reports the kind TERMINAL_PREAUTHORIZATION and adds an optional list of PaymentRef ids named
 * capturePayments.
 */
package de.evlabex.epos.model.sale.sales.payment

interface TerminalPreAuthorizationPayment: PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType get() {
        return de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_PREAUTHORIZATION
    }

    val capturePayments: List<PaymentRef>?
}
