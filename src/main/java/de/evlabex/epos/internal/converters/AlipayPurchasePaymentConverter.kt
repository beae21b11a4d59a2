/*
 * Maps an AlipayPurchaseTransaction into an AlipayPurchasePayment. convert is the Converter entry
 * point and only forwards to toPayment. toPayment reads each source property once into a local. It
 * sends status, user and alipayPayTime through the shared converters in TransactionConverters and
 * UserConverters, and takes every other value over unchanged. All twenty values reach the payment
 * through one positional constructor call, and the class keeps no fields, so one call does not
 * affect the next.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.AlipayPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayPurchaseTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class AlipayPurchasePaymentConverter : Converter<AlipayPurchaseTransaction, AlipayPurchasePayment> {
    @Throws(Exception::class)
    override fun convert(o: AlipayPurchaseTransaction): AlipayPurchasePayment {
        return toPayment(o)
    }

    fun toPayment(alipayPurchaseTransaction: AlipayPurchaseTransaction): AlipayPurchasePayment {
        // The locals are vals declared without a value, so the compiler demands exactly one
        // assignment each before the constructor call; adding a field takes a declaration, an
        // assignment and an argument.
        val id: String?
        val version: Long?
        val status: PaymentStatus?
        val amount: BigDecimal?
        val processedByGateway: OffsetDateTime?
        val lastUpdated: OffsetDateTime?
        val initialized: OffsetDateTime?
        val user: User?
        val message: String?
        val gatewayReference: String?
        val alipayPayTime: LocalDateTime?
        val alipayTransId: String?
        val alipayBuyerLoginId: String?
        val exchangeRate: BigDecimal?
        val transAmountCny: BigDecimal?
        val merchantName: String?
        val terminalId: String?
        val alipayConsumerAccountId: String?
        val transactionBarcodeId: String?
        val notifyCallbackUrl: String?

        id = alipayPurchaseTransaction.id
        version = alipayPurchaseTransaction.version
        // Only status, user and alipayPayTime go through a converter; every other local takes the
        // source value as is, so a change in one of those source types shows up as a compile error
        // here rather than being adapted.
        status = Converters.convert(alipayPurchaseTransaction.status, TransactionConverters.statusConverter)
        amount = alipayPurchaseTransaction.amount
        processedByGateway = alipayPurchaseTransaction.processedByGateway
        lastUpdated = alipayPurchaseTransaction.lastUpdated
        initialized = alipayPurchaseTransaction.initialized
        user = Converters.convert(alipayPurchaseTransaction.user, UserConverters.userConverter)
        message = alipayPurchaseTransaction.message
        gatewayReference = alipayPurchaseTransaction.gatewayReference
        // alipayPayTime becomes a LocalDateTime with no offset, while processedByGateway,
        // lastUpdated and initialized keep their OffsetDateTime values.
        alipayPayTime = Converters.convert(alipayPurchaseTransaction.alipayPayTime, TransactionConverters.dateTimeConverter)
        alipayTransId = alipayPurchaseTransaction.alipayTransId
        alipayBuyerLoginId = alipayPurchaseTransaction.alipayBuyerLoginId
        exchangeRate = alipayPurchaseTransaction.exchangeRate
        transAmountCny = alipayPurchaseTransaction.transAmountCny
        merchantName = alipayPurchaseTransaction.merchantName
        terminalId = alipayPurchaseTransaction.terminalId
        alipayConsumerAccountId = alipayPurchaseTransaction.alipayConsumerAccountId
        transactionBarcodeId = alipayPurchaseTransaction.transactionBarcodeId
        notifyCallbackUrl = alipayPurchaseTransaction.notifyCallbackUrl

        // Arguments are matched by position and ten of them are String?, so swapping, for example,
        // alipayTransId and alipayBuyerLoginId still compiles but fills the wrong fields.
        return AlipayPurchasePayment(
                id,
                version,
                status,
                amount,
                processedByGateway,
                lastUpdated,
                initialized,
                user,
                message,
                gatewayReference,
                alipayPayTime,
                alipayTransId,
                alipayBuyerLoginId,
                exchangeRate,
                transAmountCny,
                merchantName,
                terminalId,
                alipayConsumerAccountId,
                transactionBarcodeId,
                notifyCallbackUrl)
    }
}
