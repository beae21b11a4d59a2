/*
 * Turns a pre-authorization supplement transaction reference into its payment reference
 * counterpart. The common payment fields are copied or converted, refunds are set to null, and the
 * pre-authorization it belongs to is kept only as a PaymentRef. The shared
 * CardTerminalPreAuthorizationSupplementPaymentConverter uses this type for its supplement link,
 * so keeping the pre-authorization here as a plain reference stops the chain after one step
 * instead of rebuilding full payments again.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationSupplementPaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationSupplementTransactionRef
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardTerminalPreAuthorizationSupplementPaymentRefConverter : Converter<CardPreAuthorizationSupplementTransactionRef, CardTerminalPreAuthorizationSupplementPaymentRef> {

    override fun convert(o: CardPreAuthorizationSupplementTransactionRef) = toPayment(o)

    /**
     * As in the other card converters, the status and pre-authorization casts throw when those
     * conversions give null or another type. Auto-resolve and reversal lists become references
     * through transactionRef, refundPayments is always null, and no card or terminal details are
     * mapped on a reference.
     */
    fun toPayment(ref: CardPreAuthorizationSupplementTransactionRef) = CardTerminalPreAuthorizationSupplementPaymentRef(
            id = ref.id,
            version = ref.version,
            status = Converters.convert(ref.status, transStatus) as PaymentStatus,
            amount = ref.amount,
            processedByGateway = ref.processedByGateway,
            lastUpdated = ref.lastUpdated,
            initialized = ref.initialized,
            user = Converters.convert(ref.user, userConverter),
            message = ref.message,
            gateway = Converters.convert(ref.gateway, GatewayConverter.converter),
            gatewayReference = ref.gatewayReference,
            authorizationCode = ref.authorizationCode,
            autoResolvePayments = Converters.convert(ref.autoResolveTransactions, transactionRef),
            reversalPayments = Converters.convert(ref.reversalTransactions, transactionRef),
            refundPayments = null,
            preAuthorizationTransaction = Converters.convert(ref.preAuthorizationTransaction, transactionRef) as PaymentRef)

    companion object {
        // The single shared instance of this field-free converter.
        val instance = CardTerminalPreAuthorizationSupplementPaymentRefConverter()
    }
}
