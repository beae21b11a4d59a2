/*
 * Turns a card reversal transaction into a CardReversePayment. Common payment fields are copied or
 * converted through helper converters. Auto-resolve transactions become a reference list, and the
 * reversed transaction becomes one non-null PaymentRef. The companion object provides a shared
 * instance.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardReversePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardReversePaymentConverter : Converter<CardReversalTransaction, CardReversePayment> {

    override fun convert(o: CardReversalTransaction) = toPayment(o)

    /**
     * The source field paymentTransaction fills the target parameter paymentPayment. Its cast to
     * PaymentRef throws when the transaction has no convertible reversed payment, and the same
     * happens when the status conversion yields null. A reversal carries no reversal, refund or
     * capture lists of its own.
     */
    fun toPayment(transaction: CardReversalTransaction) = CardReversePayment(
            id = transaction.id,
            version = transaction.version,
            status = Converters.convert(transaction.status, transStatus) as PaymentStatus,
            amount = transaction.amount,
            processedByGateway = transaction.processedByGateway,
            lastUpdated = transaction.lastUpdated,
            initialized = transaction.initialized,
            user = Converters.convert(transaction.user, userConverter),
            message = transaction.message,
            gateway = Converters.convert(transaction.gateway, GatewayConverter.converter),
            gatewayReference = transaction.gatewayReference,
            authorizationCode = transaction.authorizationCode,
            autoResolvePayments = Converters.convert(transaction.autoResolveTransactions, transactionRef),
            paymentPayment = Converters.convert(transaction.paymentTransaction, transactionRef) as PaymentRef)

    companion object {
        // The single shared, field-free instance.
        val instance = CardReversePaymentConverter()
    }
}
