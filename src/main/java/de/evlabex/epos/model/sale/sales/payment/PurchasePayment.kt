/*
 * Any payment implementing this interface reports its kind as PURCHASE.
 */
package de.evlabex.epos.model.sale.sales.payment

interface PurchasePayment: PaymentType {
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType get() {
        return de.evlabex.epos.model.sale.enums.PaymentType.PURCHASE
    }
}
