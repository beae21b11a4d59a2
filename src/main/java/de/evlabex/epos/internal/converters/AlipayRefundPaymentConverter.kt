/*
 * Maps an AlipayRefundTransaction into an AlipayRefundPayment. convert forwards to toPayment,
 * which collects twenty-one values into single-assignment locals and passes them, in constructor
 * order, to AlipayRefundPayment. status, user, alipayPayTime and refundedAlipayTransaction pass
 * through shared converters. The Alipay identifiers, exchange rates and CNY amounts are taken over
 * as they are, and the class keeps no state between calls.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.AlipayRefundPayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayRefundTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class AlipayRefundPaymentConverter : Converter<AlipayRefundTransaction, AlipayRefundPayment> {
    @Throws(Exception::class)
    override fun convert(o: AlipayRefundTransaction): AlipayRefundPayment {
        return toPayment(o)
    }

    fun toPayment(alipayRefundTransaction: AlipayRefundTransaction): AlipayRefundPayment {
        // Each val is assigned once below and read once in the constructor call; the compiler
        // rejects a forgotten or second assignment.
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
        val refundExchangeRate: BigDecimal?
        val refundAmountCny: BigDecimal?
        val refundedAlipayTransaction: PaymentRef?

        id = alipayRefundTransaction.id
        version = alipayRefundTransaction.version
        status = Converters.convert(alipayRefundTransaction.status, TransactionConverters.statusConverter)
        amount = alipayRefundTransaction.amount
        processedByGateway = alipayRefundTransaction.processedByGateway
        lastUpdated = alipayRefundTransaction.lastUpdated
        initialized = alipayRefundTransaction.initialized
        user = Converters.convert(alipayRefundTransaction.user, UserConverters.userConverter)
        message = alipayRefundTransaction.message
        gatewayReference = alipayRefundTransaction.gatewayReference
        alipayPayTime = Converters.convert(alipayRefundTransaction.alipayPayTime, TransactionConverters.dateTimeConverter)
        alipayTransId = alipayRefundTransaction.alipayTransId
        alipayBuyerLoginId = alipayRefundTransaction.alipayBuyerLoginId
        // exchangeRate, transAmountCny, refundExchangeRate and refundAmountCny are four separate
        // BigDecimal values; none is computed from another here, so the payment carries whatever
        // the transaction held.
        exchangeRate = alipayRefundTransaction.exchangeRate
        transAmountCny = alipayRefundTransaction.transAmountCny
        merchantName = alipayRefundTransaction.merchantName
        terminalId = alipayRefundTransaction.terminalId
        alipayConsumerAccountId = alipayRefundTransaction.alipayConsumerAccountId
        refundExchangeRate = alipayRefundTransaction.refundExchangeRate
        refundAmountCny = alipayRefundTransaction.refundAmountCny
        // The refunded transaction is not turned into a full payment here; paymentRefConverter
        // produces the PaymentRef the constructor expects.
        refundedAlipayTransaction = Converters.convert(alipayRefundTransaction.refundedAlipayTransaction, TransactionConverters.paymentRefConverter)

        // refundExchangeRate and refundAmountCny follow exchangeRate and transAmountCny and share
        // their BigDecimal type, so a swap among these four positional arguments compiles without
        // notice.
        return AlipayRefundPayment(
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
                refundExchangeRate,
                refundAmountCny,
                refundedAlipayTransaction)
    }
}
