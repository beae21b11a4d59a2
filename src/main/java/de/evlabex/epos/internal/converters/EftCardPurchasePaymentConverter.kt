/*
 * Turns an EFT card purchase transaction into an EftCardPurchasePayment: convert delegates to
 * toEftCardPurchasePayment, which reads every transaction field into a local, routes the nested
 * parts through shared converters and passes all thirty-five values positionally to the
 * constructor. Status, user, gateway, terminal and PIN verification method each use their own
 * converter, and the three linked transaction lists are each mapped to PaymentRef lists.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.sale.response2.TransactionMode
import de.evlabex.epos.model.sale.sales.payment.EftCardPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.terminal.Terminal
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardPurchaseTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object EftCardPurchasePaymentConverter : Converter<EftCardPurchaseTransaction, EftCardPurchasePayment> {
    override fun convert(o: EftCardPurchaseTransaction): EftCardPurchasePayment = toEftCardPurchasePayment(o)

    fun toEftCardPurchasePayment(transaction : EftCardPurchaseTransaction) : EftCardPurchasePayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // The nullable cast keeps a null status null; a converted value of another type throws
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        // processedByGateway sits between amount and lastUpdated both here and in the constructor
        // call.
        val processedByGateway: OffsetDateTime? = transaction.processedByGateway
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message
        val gateway: Gateway? = Converters.convert(transaction.gateway, GatewayConverter.converter)
        val gatewayReference: String? = transaction.gatewayReference
        val authorizationCode: String? = transaction.authorizationCode
        // The list results are assigned without a cast, so the converted value must already have
        // the declared type List<PaymentRef>?.
        val autoResolveTransactions: List<PaymentRef>? = Converters.convert(transaction.autoResolveTransactions, PaymentConverters.transactionRef)
        val reversalTransactions: List<PaymentRef>? = Converters.convert(transaction.reversalTransactions, PaymentConverters.transactionRef)
        // Among these EFT card converters only the purchase mapping carries a refund list; the
        // refund and reversal payments pass none.
        val refundTransactions: List<PaymentRef>? = Converters.convert(transaction.refundTransactions, PaymentConverters.transactionRef)
        val cardHolderName: String? = transaction.cardHolderName
        val maskedCardNumber: String? = transaction.maskedCardNumber
        // Terminal comes from ModelConverters, while user comes from ModelConverters2.
        val terminal: Terminal? = Converters.convert(transaction.terminal, ModelConverters.terminalConverter)
        val posEntryMode: String? = transaction.posEntryMode
        val aid: String? = transaction.aid
        val applicationLabel: String? = transaction.applicationLabel
        val cardBrand: String? = transaction.cardBrand
        val mid: String? = transaction.mid
        val tid: String? = transaction.tid
        val bdkId: String? = transaction.bdkId
        val signatureImage: String? = transaction.signatureImage
        val emvData: String? = transaction.emvData
        val emvUpdateData: String? = transaction.emvUpdateData
        // The three flags come from is-prefixed properties on the transaction and stay nullable
        // Boolean.
        val declinedOffline: Boolean? = transaction.isDeclinedOffline
        val approvedOffline: Boolean? = transaction.isApprovedOffline
        val pinVerified: Boolean? = transaction.isPinVerified
        // The PIN verification method is mapped to the TransactionMode type rather than passed on
        // as read.
        val pinVerificationMethod: TransactionMode? = Converters.convert(transaction.pinVerificationMethod, SaleConverters2.pinVerificationMethodConverter)
        val referenceId: String? = transaction.referenceId
        val reasonCode: String? = transaction.reasonCode
        // notifyCallbackUrl is the last constructor argument; with so many String? values in a
        // row, a misplaced argument compiles unnoticed.
        val notifyCallbackUrl: String? = transaction.notifyCallbackUrl

        return EftCardPurchasePayment(id, version, status, amount, processedByGateway, lastUpdated, initialized, user, message, gateway, gatewayReference, authorizationCode, autoResolveTransactions, reversalTransactions, refundTransactions,
                cardHolderName, maskedCardNumber, terminal, posEntryMode, aid, applicationLabel, cardBrand, mid, tid, bdkId, signatureImage, emvData, emvUpdateData, declinedOffline, approvedOffline, pinVerified, pinVerificationMethod, referenceId, reasonCode, notifyCallbackUrl)

    }
}
