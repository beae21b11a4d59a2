/*
 * Turns a coupon reversal transaction into a CouponReversePayment: convert delegates to
 * toCouponReversePayment, which reads the fields, maps status and user through shared converters
 * and builds the payment from eight positional arguments.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CouponReversePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon.CouponReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object CouponReversePaymentConverter : Converter<CouponReversalTransaction, CouponReversePayment> {
    override fun convert(o: CouponReversalTransaction): CouponReversePayment = toCouponReversePayment(o)

    fun toCouponReversePayment(transaction : CouponReversalTransaction) : CouponReversePayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // Nullable cast: a null converted status passes on as null, a value of another type throws
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        // Unlike status, the converted user is assigned without a cast.
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message

        // id and message are both String?, so the compiler cannot catch a swap of their positions.
        return CouponReversePayment(id, version, status, amount, lastUpdated, initialized, user, message)
    }
}
