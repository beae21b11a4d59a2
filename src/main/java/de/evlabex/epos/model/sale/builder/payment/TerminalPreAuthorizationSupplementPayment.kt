/*
 * Supplement that carries an earlier transaction's identifier and an authorization code, with
 * TERMINAL_PREAUTHORIZATION_SUPPLEMENT as its payment type.
 */
package de.evlabex.epos.model.sale.builder.payment

interface TerminalPreAuthorizationSupplementPayment : APurchasePayment {
    val authorizationCode: String
    val originalTransactionId: String

    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_PREAUTHORIZATION_SUPPLEMENT
}
