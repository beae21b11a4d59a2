/*
 * Turns a cash refund transaction into a CashRefundPayment the same way as the purchase mapping:
 * convert delegates to toCashRefundPayment, which reads the fields, converts status and user, and
 * builds the payment positionally.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CashRefundPayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashRefundTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object CashRefundPaymentConverter : Converter<CashRefundTransaction, CashRefundPayment> {
    override fun convert(o: CashRefundTransaction): CashRefundPayment = toCashRefundPayment(o)

    fun toCashRefundPayment(transaction : CashRefundTransaction) : CashRefundPayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // Nullable cast: a null result stays null, while a value that is not a PaymentStatus
        // throws ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message

        // Unlike the cash purchase payment, no notify callback URL is passed; the eight values
        // must follow the constructor's order.
        return CashRefundPayment(id, version, status, amount, lastUpdated, initialized, user, message)
    }
}
