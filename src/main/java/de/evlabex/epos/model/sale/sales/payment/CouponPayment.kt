/*
 * Gives every coupon payment implementation a fixed paymentMethod value, so implementers do not
 * need to override it.
 */
package de.evlabex.epos.model.sale.sales.payment

interface CouponPayment : PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.CASH

}
