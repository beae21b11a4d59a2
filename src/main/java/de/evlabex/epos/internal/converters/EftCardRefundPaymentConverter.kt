/*
 * Turns an EFT card refund transaction into an EftCardRefundPayment: convert delegates to
 * toEftCardRefundPayment, which reads the fields, converts status, user and gateway, maps the
 * linked auto-resolve and reversal lists and the original purchase to PaymentRef values, and
 * builds the payment. Most arguments are positional, but referenceId and reasonCode are passed by
 * name.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.sale.sales.payment.EftCardRefundPayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardRefundTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object EftCardRefundPaymentConverter : Converter<EftCardRefundTransaction, EftCardRefundPayment> {
    override fun convert(o: EftCardRefundTransaction): EftCardRefundPayment = toEftCardRefundPayment(o)

    fun toEftCardRefundPayment(transaction : EftCardRefundTransaction) : EftCardRefundPayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // A null status stays null through the nullable cast; another type throws
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val processedByGateway: OffsetDateTime? = transaction.processedByGateway
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message
        val gateway: Gateway? = Converters.convert(transaction.gateway, GatewayConverter.converter)
        val gatewayReference: String? = transaction.gatewayReference
        val authorizationCode: String? = transaction.authorizationCode
        // Only the auto-resolve and reversal lists are carried; this payment gets no refund list.
        val autoResolveTransactions: List<PaymentRef>? = Converters.convert(transaction.autoResolveTransactions, PaymentConverters.transactionRef)
        val reversalTransactions: List<PaymentRef>? = Converters.convert(transaction.reversalTransactions, PaymentConverters.transactionRef)
        // The refunded purchase transaction becomes the single ref, cast nullably so a null result
        // stays null.
        val ref: PaymentRef? = Converters.convert(transaction.purchaseTransaction, PaymentConverters.transactionRef) as PaymentRef?
        val referenceId: String? = transaction.referenceId
        // referenceId and reasonCode are bound by name in the constructor call, so they stay
        // correct whatever parameters lie between ref and them.
        val reasonCode: String? = transaction.reasonCode

        return EftCardRefundPayment(id, version, status, amount, processedByGateway, lastUpdated, initialized, user, message, gateway, gatewayReference, authorizationCode, autoResolveTransactions, reversalTransactions,
                ref, referenceId = referenceId, reasonCode = reasonCode)

    }
}
