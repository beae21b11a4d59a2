/*
 * Maps a switch transaction status onto the payment status enum by constant name.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransStatus
import de.evlabex.epos.util.Converter

internal object TransStatusConverter : Converter<TransStatus, PaymentStatus> {
    /**
     * This relies on toString() returning the constant name. A constant missing from PaymentStatus
     * makes valueOf throw IllegalArgumentException.
     */
    override fun convert(paymentStatus: TransStatus): PaymentStatus {
        return paymentStatus.toPaymentStatus()
    }

}

// Both enums share their constant names.
private fun TransStatus.toPaymentStatus() = PaymentStatus.valueOf(this.toString())
