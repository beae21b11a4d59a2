/*
 * Turns an EFT card auto-resolve transaction into an EftCardAutoResolvePayment: convert delegates
 * to toEftCardAutoResolvePayment, which reads the fields, converts status, user and the linked
 * auto-resolvable transaction, then builds the payment positionally.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.EftCardAutoResolvePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardAutoResolveTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object EftCardAutoResolvePaymentConverter : Converter<EftCardAutoResolveTransaction, EftCardAutoResolvePayment> {
    override fun convert(o: EftCardAutoResolveTransaction): EftCardAutoResolvePayment = toEftCardAutoResolvePayment(o)

    fun toEftCardAutoResolvePayment(transaction : EftCardAutoResolveTransaction) : EftCardAutoResolvePayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // A null converted status stays null through the nullable cast; another type throws
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        // processedByGateway is read after lastUpdated but passed before it in the constructor
        // call, so reading order is no guide to argument order.
        val processedByGateway: OffsetDateTime? = transaction.processedByGateway
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message
        // The auto-resolvable transaction is reduced to a PaymentRef; the nullable cast keeps a
        // null result null.
        val ref: PaymentRef? = Converters.convert(transaction.autoResolvableTransaction, PaymentConverters.transactionRef) as PaymentRef?

        return EftCardAutoResolvePayment(id, version, status, amount, processedByGateway, lastUpdated, initialized, user, message, ref)
    }
}
