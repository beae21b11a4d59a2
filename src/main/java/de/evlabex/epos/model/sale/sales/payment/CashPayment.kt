package de.evlabex.epos.model.sale.sales.payment

/**
 * A payment performed using cash.
 */
interface CashPayment : PaymentMethod {

    /**
     * @inheritDoc
     * Value is specifically [de.evlabex.epos.model.sale.enums.PaymentMethod.CASH]
     */
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.CASH
}
