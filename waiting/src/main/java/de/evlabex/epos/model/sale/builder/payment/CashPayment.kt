package de.evlabex.epos.model.sale.builder.payment

/**
 * Represents a Cash Payment.
 *
 */
interface CashPayment: PaymentMethod {
    /**
     * Fully qualified because this interface's own name hides the enum PaymentMethod.
     */
    override fun getPaymentMethod(): de.evlabex.epos.model.sale.enums.PaymentMethod =
        de.evlabex.epos.model.sale.enums.PaymentMethod.CASH
}
