/*
 * Any payment implementing this interface reports its kind as REVERSE.
 */
package de.evlabex.epos.model.sale.sales.payment

interface ReversePayment: PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType get() {
        return de.evlabex.epos.model.sale.enums.PaymentType.REVERSE
    }
}
