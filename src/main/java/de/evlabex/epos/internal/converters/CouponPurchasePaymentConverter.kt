/*
 * Turns a coupon purchase transaction into a CouponPurchasePayment: convert delegates to
 * toCouponPurchasePayment, which reads eight fields, converts status and user with the shared
 * converters and passes everything positionally to the constructor.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.CouponPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon.CouponPurchaseTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

object CouponPurchasePaymentConverter : Converter<CouponPurchaseTransaction, CouponPurchasePayment> {
    override fun convert(o: CouponPurchaseTransaction): CouponPurchasePayment = toCouponPurchasePayment(o)

    fun toCouponPurchasePayment(transaction : CouponPurchaseTransaction) : CouponPurchasePayment {
        val id: String? = transaction.id
        val version: Long? = transaction.version
        // The cast narrows the converted value; a null stays null and any other type throws
        // ClassCastException.
        val status: PaymentStatus? = Converters.convert(transaction.status, PaymentConverters.transStatus) as PaymentStatus?
        val amount: BigDecimal? = transaction.amount
        val lastUpdated: OffsetDateTime? = transaction.lastUpdated
        val initialized: OffsetDateTime? = transaction.initialized
        val user: User? = Converters.convert(transaction.user, ModelConverters2.userConverter)
        val message: String? = transaction.message

        // Argument order must track the constructor; same-typed neighbours such as lastUpdated and
        // initialized would swap silently.
        return CouponPurchasePayment(id, version, status, amount, lastUpdated, initialized, user, message)
    }
}
