/*
 * Turns a card pre-authorization supplement transaction into a
 * CardTerminalPreAuthorizationSupplementPayment. It maps the common payment fields and sets
 * refunds to null. It also resolves two links with converters taken from PaymentConverters,
 * imported under the shorter aliases cardPreAuthorization and cardPreAuthorizationSupplementRef.
 * The original pre-authorization is converted into a full CardTerminalPreAuthorizationPayment, not
 * a plain reference. The linked supplement is converted into a
 * CardTerminalPreAuthorizationSupplementPaymentRef. A companion instance is shared.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.PaymentConverters.cardPreAuthorizationConverter as cardPreAuthorization
import de.evlabex.epos.internal.converters.PaymentConverters.cardPreAuthorizationSupplementRefConverter as cardPreAuthorizationSupplementRef
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationPayment
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationSupplementPayment
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationSupplementPaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationSupplementTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardTerminalPreAuthorizationSupplementPaymentConverter : Converter<CardPreAuthorizationSupplementTransaction, CardTerminalPreAuthorizationSupplementPayment> {

    override fun convert(o: CardPreAuthorizationSupplementTransaction) = toPayment(o)

    /**
     * Three casts to non-null types can throw: status, the full pre-authorization and the
     * supplement reference. The conversion fails whenever any of these three is missing or
     * converts to another type. Because the pre-authorization is rebuilt in full, its own nested
     * terminal, EMV data and capture references are converted as well, so this call does more work
     * than a reference conversion.
     */
    fun toPayment(transaction: CardPreAuthorizationSupplementTransaction) = CardTerminalPreAuthorizationSupplementPayment(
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
            refundPayments = null,
            preAuthorizationTransaction = Converters.convert(transaction.preAuthorizationTransaction, cardPreAuthorization) as CardTerminalPreAuthorizationPayment,
            preAuthorizationSupplementTransaction = Converters.convert(transaction.preAuthorizationSupplementTransaction, cardPreAuthorizationSupplementRef) as CardTerminalPreAuthorizationSupplementPaymentRef
    )

    companion object {
        // The shared instance of this stateless converter.
        val instance = CardTerminalPreAuthorizationSupplementPaymentConverter()
    }
}
