/*
 * Builds a PaymentLight from a TransactionLight in one constructor call that convert delegates to,
 * passing the type and cardholder name through and converting the status.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentLight
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionLight
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

object PaymentLightConverter : Converter<TransactionLight, PaymentLight> {
    override fun convert(o: TransactionLight): PaymentLight = toPaymentLight(o)

    fun toPaymentLight(paymentLight: TransactionLight): PaymentLight = PaymentLight(paymentLight.type, Converters.convert(paymentLight.status, transStatus) as PaymentStatus?,
            paymentLight.cardHolderName)
}
