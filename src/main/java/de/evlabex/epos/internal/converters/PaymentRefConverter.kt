/*
 * Reduces a TransactionRef to a PaymentRef that keeps only its id; convert delegates to
 * toPaymentRef.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef
import de.evlabex.epos.util.Converter

object PaymentRefConverter : Converter<TransactionRef, PaymentRef> {
    override fun convert(o: TransactionRef): PaymentRef = toPaymentRef(o)

    /**
     * id is read as String?, so a null id is passed on as null.
     */
    fun toPaymentRef(ref : TransactionRef) : PaymentRef {
        val id: String? = ref.id

        return PaymentRef(id)
    }
}
