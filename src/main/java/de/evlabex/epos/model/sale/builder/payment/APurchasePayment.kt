package de.evlabex.epos.model.sale.builder.payment

import java.math.BigDecimal

/**
 * Common base of purchase payments.
 * Concrete payments have to provide [paymentType] through one of the purchase subtypes.
 */
interface APurchasePayment : PaymentType {
    /**
     * Throws IllegalStateException unless a purchase subtype overrides it, so every implementer
     * must mix one in.
     */
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = error("You have to choose one of PurchasePayment, TerminalAuthorizationPayment or ReferenceCapturePayment")

    val amount: BigDecimal
}
