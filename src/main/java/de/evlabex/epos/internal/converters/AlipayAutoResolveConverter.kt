/*
 * Turns a switch-side Alipay auto-resolve transaction into its payment model by copying its plain
 * fields and running status, user and the referenced transaction through shared converters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.AlipayAutoResolvePayment
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayAutoResolveTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object AlipayAutoResolveConverter : Converter<AlipayAutoResolveTransaction, AlipayAutoResolvePayment> {
    override fun convert(transaction: AlipayAutoResolveTransaction): AlipayAutoResolvePayment {
        return transaction.toPayment()
    }
}
/**
 * Arguments are positional, so they must stay in the payment constructor's parameter order. A swap
 * between fields of the same type would still compile.
 */
private fun AlipayAutoResolveTransaction.toPayment() = AlipayAutoResolvePayment(
    id,
    version,
    Converters.convert(status, PaymentConverters.transStatusConverter),
    amount,
    processedByGateway,
    lastUpdated,
    initialized,
    Converters.convert(user, ModelConverters2.userConverter),
    message,
    Converters.convert(autoResolvableTransaction, PaymentConverters.transactionRefConverter)
)
