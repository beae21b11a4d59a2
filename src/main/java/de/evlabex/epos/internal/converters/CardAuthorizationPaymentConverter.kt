/*
 * Maps a CardAuthorizationTransaction into a CardTerminalAuthorizationPayment in a single
 * constructor call with no intermediate locals. Most values are copied. status, user, gateway,
 * terminal and pin verification method go through their own converters. The auto-resolve, reversal
 * and capture transactions each pass through paymentRefConverter, and the offline and PIN flags
 * are read from boolean getters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardTerminalAuthorizationPayment
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAuthorizationTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal class CardAuthorizationPaymentConverter : Converter<CardAuthorizationTransaction, CardTerminalAuthorizationPayment> {

    @Throws(Exception::class)
    override fun convert(o: CardAuthorizationTransaction): CardTerminalAuthorizationPayment {
        return toPayment(o)
    }

    fun toPayment(transaction: CardAuthorizationTransaction): CardTerminalAuthorizationPayment {
        // Arguments are positional. A literal null sits between the reversal and capture
        // references, so no transaction data reaches that parameter. The three booleans at the end
        // (declined offline, approved offline, PIN verified) share a type, so reordering them
        // still compiles.
        return CardTerminalAuthorizationPayment(
                transaction.id,
                transaction.version,
                Converters.convert(transaction.status, TransactionConverters.statusConverter),
                transaction.amount,
                transaction.processedByGateway,
                transaction.lastUpdated,
                transaction.initialized,
                Converters.convert(transaction.user, UserConverters.userConverter),
                transaction.message,
                Converters.convert(transaction.gateway, GatewayConverters.gatewayConverter),
                transaction.gatewayReference,
                transaction.authorizationCode,
                Converters.convert(transaction.autoResolveTransactions, TransactionConverters.paymentRefConverter),
                Converters.convert(transaction.reversalTransactions, TransactionConverters.paymentRefConverter),
                null,
                Converters.convert(transaction.captureTransactions, TransactionConverters.paymentRefConverter),
                transaction.cardHolderName,
                transaction.maskedCardNumber,
                Converters.convert(transaction.terminal, TerminalConverters.terminalConverter),
                transaction.posEntryMode,
                transaction.aid,
                transaction.applicationLabel,
                transaction.cardBrand,
                transaction.mid,
                transaction.tid,
                transaction.bdkId,
                transaction.signatureImage,
                transaction.emvData,
                transaction.emvUpdateData,
                transaction.isDeclinedOffline(),
                transaction.isApprovedOffline(),
                transaction.isPinVerified(),
                Converters.convert(transaction.pinVerificationMethod, PinVerificationConverters.pinVerificationMethodConverter))
    }
}
