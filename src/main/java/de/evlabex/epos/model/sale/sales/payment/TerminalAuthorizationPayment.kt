/*
 * Reports the kind TERMINAL_AUTHORIZATION and adds an optional list of PaymentRef ids named
 * capturePayments.
 */
package de.evlabex.epos.model.sale.sales.payment

interface TerminalAuthorizationPayment: PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType get() {
        return de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_AUTHORIZATION
    }

    val capturePayments: List<PaymentRef>?
}
