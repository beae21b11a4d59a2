/*
 * Turns a cash purchase transaction into a CashPurchasePayment: convert delegates to
 * toCashPurchasePayment, which reads each field, runs status and user through shared converters,
 * and passes the values positionally to the constructor.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CashPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashPurchaseTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object CashPurchasePaymentConverter : Converter<CashPurchaseTransaction, CashPurchasePayment> {
    override fun convert(o: CashPurchaseTransaction): CashPurchasePayment = toCashPurchasePayment(o)

    fun toCashPurchasePayment(transaction : CashPurchaseTransaction) : CashPurchasePayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // The nullable cast keeps a null result null; a result of any other type would throw
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message
        val notifyCallbackUrl: String? = transaction.notifyCallbackUrl

        // lastUpdated and initialized share a type, so swapping them here would compile yet mix up
        // the two times.
        return CashPurchasePayment(id, version, status, amount, lastUpdated, initialized, user, message, notifyCallbackUrl)
    }
}
