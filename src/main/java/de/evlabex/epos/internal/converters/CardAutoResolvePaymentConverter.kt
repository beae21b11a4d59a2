/*
 * Builds a CardAutoResolvePayment from a card auto-resolve transaction. Each field is first read
 * into a typed local, and the locals are then passed to the constructor by position. Status, user
 * and the single auto-resolvable transaction are converted through helper converters. The status
 * and the transaction reference are both cast to non-null types, so converting a transaction where
 * either one fails or is null throws and no payment is built.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CardAutoResolvePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAutoResolveTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

internal class CardAutoResolvePaymentConverter : Converter<CardAutoResolveTransaction, CardAutoResolvePayment> {

    override fun convert(o: CardAutoResolveTransaction): CardAutoResolvePayment {
        return toPayment(o)
    }

    /**
     * The constructor call is positional. The locals must stay in the constructor's parameter
     * order, because swapping two values of the same type, such as the three OffsetDateTime
     * values, would still compile but fill the wrong fields.
     */
    fun toPayment(transaction: CardAutoResolveTransaction): CardAutoResolvePayment {

        val id: String? = transaction.id
        val version: Long? = transaction.version
        val status: PaymentStatus = Converters.convert(transaction.status, transStatus) as PaymentStatus
        val amount: BigDecimal? = transaction.amount
        val processedByGateway: OffsetDateTime? = transaction.processedByGateway
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        // The local is named initiated but holds transaction.initialized, and it is passed in the
        // slot that follows lastUpdated.
        val initiated: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, userConverter)
        val message: String? = transaction.message
        // This payment links to exactly one other transaction, kept as a PaymentRef. The cast
        // throws if transactionRef yields null for it.
        val autoResolvableTransaction: PaymentRef = Converters.convert(transaction.autoResolvableTransaction, transactionRef) as PaymentRef

        // the remaining constructor parameters keep their defaults
        return CardAutoResolvePayment(id, version, status, amount, processedByGateway, lastUpdated, initiated, user, message,
                autoResolvableTransaction)
    }

    companion object {
        val instance = CardAutoResolvePaymentConverter()
    }
}
