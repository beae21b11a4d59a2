package de.evlabex.epos.model.sale.builder.payment

import java.math.BigDecimal

/**
 * Common base of refund payments.
 * Concrete payments have to provide [paymentType] through one of the refund subtypes.
 */
interface ARefundPayment : PaymentType {
    /**
     * Throws unless RefundPayment or ReferenceRefundPayment supplies the type, so every refund
     * must mix one in.
     */
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = error("You have to choose one of RefundPayment or ReferenceRefundPayment")

    val amount: BigDecimal
}
