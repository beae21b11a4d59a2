/*
 * Turns a cash reversal transaction into a CashReversePayment: convert delegates to
 * toCashReversePayment, which reads the transaction's fields, maps status through
 * PaymentConverters.transStatus and user through ModelConverters2.userConverter, then builds the
 * payment positionally.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CashReversePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object CashReversePaymentConverter : Converter<CashReversalTransaction, CashReversePayment> {
    override fun convert(o: CashReversalTransaction): CashReversePayment = toCashReversePayment(o)

    fun toCashReversePayment(transaction : CashReversalTransaction) : CashReversePayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // The nullable cast lets a null status through; a value of another type throws
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message

        // Positional order matters: lastUpdated and initialized are both OffsetDateTime?, so a
        // swap would compile without complaint.
        return CashReversePayment(id, version, status, amount, lastUpdated, initialized, user, message)
    }
}
