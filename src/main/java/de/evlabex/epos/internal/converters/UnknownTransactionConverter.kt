/*
 * Builds the payment model for an UnknownTransaction, keeping its common fields and converting
 * status and user through the shared converters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.UnknownPayment
import de.evlabex.epos.mswitch.model.sale.sales.transaction.UnknownTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object UnknownTransactionConverter : Converter<UnknownTransaction, UnknownPayment> {
    override fun convert(payment: UnknownTransaction): UnknownPayment {
        return payment.toPayment()
    }

}

/**
 * Positional arguments must follow UnknownPayment's parameter order. Unlike the Alipay
 * auto-resolve payment, no gateway flag or transaction reference is passed.
 */
private fun UnknownTransaction.toPayment() = UnknownPayment(
    id, version, Converters.convert(status, PaymentConverters.transStatusConverter), amount,
    lastUpdated, initialized, Converters.convert(user, ModelConverters2.userConverter), message
)
