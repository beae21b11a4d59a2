/*
 * Purchase-side payment that fixes its type to TERMINAL_PREAUTHORIZATION and adds no fields of its
 * own.
 */
package de.evlabex.epos.model.sale.builder.payment

interface TerminalPreAuthorizationPayment : APurchasePayment {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_PREAUTHORIZATION
}
