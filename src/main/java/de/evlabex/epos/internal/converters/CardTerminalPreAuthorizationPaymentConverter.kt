/*
 * Turns a card pre-authorization transaction into a CardTerminalPreAuthorizationPayment. The
 * mapping matches the purchase conversion in its card-present fields: terminal, EMV data,
 * identifiers, offline and PIN flags, and signature. It differs in its links: it maps capture
 * transactions where the purchase conversion maps refunds, and it sets refunds explicitly to null.
 * Status, user, gateway, terminal, PIN verification method and linked references all go through
 * helper converters. One shared instance lives in the companion object.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.TerminalConverters.terminalConverter
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationPayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardTerminalPreAuthorizationPaymentConverter : Converter<CardPreAuthorizationTransaction, CardTerminalPreAuthorizationPayment> {

    override fun convert(o: CardPreAuthorizationTransaction) = toPayment(o)

    /**
     * refundPayments is always null, whatever the transaction holds. Captures, auto-resolves and
     * reversals are still converted into reference lists through transactionRef. Only status is
     * cast to a non-null type, so only a null or unexpected status makes the conversion throw.
     * Terminal and pinVerificationMethod keep whatever their converters return. Unlike
     * CardPurchasePaymentConverter, no notifyCallbackUrl is passed.
     */
    fun toPayment(transaction: CardPreAuthorizationTransaction) = CardTerminalPreAuthorizationPayment(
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
            capturePayments = Converters.convert(transaction.captureTransactions, transactionRef),
            cardHolderName = transaction.cardHolderName,
            maskedCardNumber = transaction.maskedCardNumber,
            terminal = Converters.convert(transaction.terminal, terminalConverter),
            posEntryMode = transaction.posEntryMode,
            aid = transaction.aid,
            applicationLabel = transaction.applicationLabel,
            cardBrand = transaction.cardBrand,
            mid = transaction.mid,
            tid = transaction.tid,
            bdkId = transaction.bdkId,
            signatureImage = transaction.signatureImage,
            emvData = transaction.emvData,
            emvUpdateData = transaction.emvUpdateData,
            isDeclinedOffline = transaction.isDeclinedOffline,
            isApprovedOffline = transaction.isApprovedOffline,
            isPinVerified = transaction.isPinVerified,
            pinVerificationMethod = Converters.convert(transaction.pinVerificationMethod, SaleConverters2.pinVerificationMethodConverter))

    companion object {
        // A shared instance, reused because the converter holds no state.
        val instance = CardTerminalPreAuthorizationPaymentConverter()
    }
}
