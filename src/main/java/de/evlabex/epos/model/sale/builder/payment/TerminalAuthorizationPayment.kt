/*
 * Purchase-side payment that fixes its type to TERMINAL_AUTHORIZATION and adds no fields.
 */
package de.evlabex.epos.model.sale.builder.payment

interface TerminalAuthorizationPayment : APurchasePayment {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.TERMINAL_AUTHORIZATION
}
