/*
 * Turns a card refund transaction into a CardRefundPayment. Common fields are copied or converted
 * through helper converters. The refund's link to its purchase becomes a single non-null
 * PaymentRef through transactionRef, and the auto-resolve and reversal lists become reference
 * lists. A shared instance sits in the companion object.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardRefundPayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardRefundTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardRefundPaymentConverter : Converter<CardRefundTransaction, CardRefundPayment> {

    override fun convert(o: CardRefundTransaction) = toPayment(o)

    /**
     * Two casts can throw: the status cast when the status result is null or not a PaymentStatus,
     * and the purchase cast when the purchase reference is null. So a refund must always carry the
     * purchase it refunds. A refund has no refund or capture lists of its own, so none are passed.
     */
    fun toPayment(transaction: CardRefundTransaction) = CardRefundPayment(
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
            reversalPayments = Converters.convert(transaction.reversalTransactions, transactionRef),
            purchasePayment = Converters.convert(transaction.purchaseTransaction, transactionRef) as PaymentRef)

    companion object {
        val instance = CardRefundPaymentConverter()
    }
}
