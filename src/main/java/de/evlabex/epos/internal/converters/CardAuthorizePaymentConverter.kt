/*
 * Turns a card authorization transaction from the mswitch model into a CardAuthorizePayment. Plain
 * fields such as id, amount, timestamps, card holder name and masked card number are copied as
 * they are. Nested values go through Converters.convert, each with its own helper converter:
 * status, user, gateway and the three linked transaction lists. One shared instance in the
 * companion object serves every caller.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardAuthorizePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAuthorizeTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardAuthorizePaymentConverter : Converter<CardAuthorizeTransaction, CardAuthorizePayment> {

    override fun convert(o: CardAuthorizeTransaction) = toPayment(o)

    /**
     * Only status is cast, to the non-null PaymentStatus, so a null or differently typed result
     * from transStatus throws here. The auto-resolve, reversal and capture lists all use
     * transactionRef, so linked transactions end up as references and not as full payments.
     */
    fun toPayment(payment: CardAuthorizeTransaction) = CardAuthorizePayment(
            id = payment.id,
            version = payment.version,
            status = Converters.convert(payment.status, transStatus) as PaymentStatus,
            amount = payment.amount,
            processedByGateway = payment.processedByGateway,
            lastUpdated = payment.lastUpdated,
            initialized = payment.initialized,
            user = Converters.convert(payment.user, userConverter),
            message = payment.message,
            gateway = Converters.convert(payment.gateway, GatewayConverter.converter),
            gatewayReference = payment.gatewayReference,
            authorizationCode = payment.authorizationCode,
            autoResolvePayments = Converters.convert(payment.autoResolveTransactions, transactionRef),
            reversalPayments = Converters.convert(payment.reversalTransactions, transactionRef),
            cardHolderName = payment.cardHolderName,
            maskedCardNumber = payment.maskedCardNumber,
            capturePayments = Converters.convert(payment.captureTransactions, transactionRef),
            cardBrand = payment.cardBrand
    )

    companion object {
        // The converter has no fields, so this one instance can be reused without carrying
        // anything from one conversion to the next.
        val instance = CardAuthorizePaymentConverter()
    }
}
