/*
 * Turns a card capture transaction into a CardCapturePayment. Scalar fields are copied unchanged,
 * and status, user, gateway and linked transactions go through Converters.convert with helper
 * converters. A capture points back to the authorization it settles, and it can also hold
 * auto-resolve, reversal and refund lists. All of these are turned into references through
 * transactionRef. The companion instance is the shared entry point.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardCapturePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardCaptureTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardCapturePaymentConverter : Converter<CardCaptureTransaction, CardCapturePayment> {

    override fun convert(o: CardCaptureTransaction): CardCapturePayment {
        return toPayment(o)
    }

    /**
     * Two results are cast to non-null types: the status (PaymentStatus) and the authorization
     * reference (PaymentRef). A capture without a convertible authorization therefore throws. The
     * three lists are passed on as Converters.convert returns them, with no cast. No card holder
     * or terminal data is mapped for a capture.
     */
    fun toPayment(transaction: CardCaptureTransaction) = CardCapturePayment(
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
            refundPayments = Converters.convert(transaction.refundTransactions, transactionRef),
            authorizationPayment = Converters.convert(transaction.authorizationTransaction, transactionRef) as PaymentRef)

    companion object {
        val instance = CardCapturePaymentConverter()
    }
}
