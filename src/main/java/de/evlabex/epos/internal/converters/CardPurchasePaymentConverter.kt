/*
 * Turns a card purchase transaction into a CardPurchasePayment. It handles the widest set of
 * fields among these card converters. Besides the common payment fields and linked auto-resolve,
 * reversal and refund references, it copies card-present details: EMV data, terminal identifiers,
 * offline approval and decline flags, PIN verification flags, signature image and the notify
 * callback URL. Terminal and PIN verification method use helper converters from TerminalConverters
 * and SaleConverters2. The companion holds one shared instance.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.TerminalConverters.terminalConverter
import de.evlabex.epos.model.sale.sales.payment.CardPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPurchaseTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardPurchasePaymentConverter : Converter<CardPurchaseTransaction, CardPurchasePayment> {

    override fun convert(o: CardPurchaseTransaction) = toPayment(o)

    /**
     * Only status is cast, so a null or unexpected status result throws. Every other converted
     * field, such as user, gateway, terminal, pinVerificationMethod and the reference lists, keeps
     * whatever Converters.convert returns, nulls included. The EMV data, identifiers and the
     * isDeclinedOffline, isApprovedOffline and isPinVerified flags are copied unchanged, so their
     * nullability and values match the transaction exactly.
     */
    fun toPayment(transaction: CardPurchaseTransaction) = CardPurchasePayment(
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
            pinVerificationMethod = Converters.convert(transaction.pinVerificationMethod, SaleConverters2.pinVerificationMethodConverter),
            notifyCallbackUrl = transaction.notifyCallbackUrl)

    companion object {
        // This is the shared, stateless instance that callers use in place of building a new
        // converter each time.
        val instance = CardPurchasePaymentConverter()
    }
}
