/*
 * Maps an AlipayReversalTransaction into an AlipayReversePayment. convert hands the transaction to
 * toPayment, which fills twenty single-assignment locals and passes them positionally to the
 * payment constructor. status, user, alipayPayTime and reversedAlipayTransaction are converted
 * through TransactionConverters and UserConverters, and all other values are copied over. The
 * class has no fields, so each call depends only on its argument.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.AlipayReversePayment
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class AlipayReversePaymentConverter : Converter<AlipayReversalTransaction, AlipayReversePayment> {
    @Throws(Exception::class)
    override fun convert(o: AlipayReversalTransaction): AlipayReversePayment {
        return toPayment(o)
    }

    fun toPayment(alipayReversalTransaction: AlipayReversalTransaction): AlipayReversePayment {
        // Declared first and assigned once each below; the compiler checks that no val is used
        // unassigned or assigned twice.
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
        val reversedAlipayTransaction: PaymentRef?
        val alipayCancelTime: String?

        id = alipayReversalTransaction.id
        version = alipayReversalTransaction.version
        status = Converters.convert(alipayReversalTransaction.status, TransactionConverters.statusConverter)
        amount = alipayReversalTransaction.amount
        processedByGateway = alipayReversalTransaction.processedByGateway
        lastUpdated = alipayReversalTransaction.lastUpdated
        initialized = alipayReversalTransaction.initialized
        user = Converters.convert(alipayReversalTransaction.user, UserConverters.userConverter)
        message = alipayReversalTransaction.message
        gatewayReference = alipayReversalTransaction.gatewayReference
        // alipayPayTime is parsed into an offset-free LocalDateTime, unlike the three
        // OffsetDateTime timestamps copied above.
        alipayPayTime = Converters.convert(alipayReversalTransaction.alipayPayTime, TransactionConverters.dateTimeConverter)
        alipayTransId = alipayReversalTransaction.alipayTransId
        alipayBuyerLoginId = alipayReversalTransaction.alipayBuyerLoginId
        exchangeRate = alipayReversalTransaction.exchangeRate
        transAmountCny = alipayReversalTransaction.transAmountCny
        merchantName = alipayReversalTransaction.merchantName
        terminalId = alipayReversalTransaction.terminalId
        alipayConsumerAccountId = alipayReversalTransaction.alipayConsumerAccountId
        // The reversed transaction is reduced to a PaymentRef by paymentRefConverter instead of
        // being converted into a payment.
        reversedAlipayTransaction = Converters.convert(alipayReversalTransaction.reversedAlipayTransaction, TransactionConverters.paymentRefConverter)
        // alipayCancelTime stays a String and is not parsed, so it can differ in form from
        // alipayPayTime on the same payment.
        alipayCancelTime = alipayReversalTransaction.alipayCancelTime

        // Order must follow the AlipayReversePayment constructor: reversedAlipayTransaction comes
        // before alipayCancelTime, and the String? values among the arguments would still compile
        // if exchanged.
        return AlipayReversePayment(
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
                reversedAlipayTransaction,
                alipayCancelTime)
    }
}
