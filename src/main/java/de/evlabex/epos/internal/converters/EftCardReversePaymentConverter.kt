/*
 * Turns an EFT card reversal transaction into an EftCardReversePayment: convert delegates to
 * toEftCardReversePayment, which reads the fields, converts status, user and gateway, maps the
 * auto-resolve list and the reversed payment transaction to PaymentRef values and builds the
 * payment, with referenceId and reasonCode passed by name.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.sale.sales.payment.EftCardReversePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object EftCardReversePaymentConverter : Converter<EftCardReversalTransaction, EftCardReversePayment> {
    override fun convert(o: EftCardReversalTransaction): EftCardReversePayment = toEftCardReversePayment(o)

    fun toEftCardReversePayment(transaction : EftCardReversalTransaction) : EftCardReversePayment {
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
        // Only the auto-resolve list is carried; unlike the refund mapping, no reversal list is
        // read.
        val autoResolveTransactions: List<PaymentRef>? = Converters.convert(transaction.autoResolveTransactions, PaymentConverters.transactionRef)
        // The transaction being reversed, read from paymentTransaction, becomes the ref; the
        // nullable cast keeps a null result null.
        val ref: PaymentRef? = Converters.convert(transaction.paymentTransaction, PaymentConverters.transactionRef) as PaymentRef?
        val referenceId: String? = transaction.referenceId
        // Named in the constructor call, referenceId and reasonCode bind by name rather than by
        // position after ref.
        val reasonCode: String? = transaction.reasonCode

        return EftCardReversePayment(id, version, status, amount, processedByGateway, lastUpdated, initialized, user, message, gateway, gatewayReference, authorizationCode, autoResolveTransactions,
                ref, referenceId = referenceId, reasonCode = reasonCode)

    }
}
