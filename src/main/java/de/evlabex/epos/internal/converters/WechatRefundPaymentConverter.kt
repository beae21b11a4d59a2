/*
 * Maps a WechatRefundTransaction into a WechatRefundPayment. convert delegates to toPayment, which
 * fills seventeen single-assignment locals and hands them positionally to the payment constructor.
 * status, user, wechatRate, wechatCashFee, wechatTimeEnd and refundedWechatTransaction are
 * converted through TransactionConverters and UserConverters, and the rest are copied.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.sale.sales.payment.WechatRefundPayment
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatRefundTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class WechatRefundPaymentConverter : Converter<WechatRefundTransaction, WechatRefundPayment> {
    @Throws(Exception::class)
    override fun convert(o: WechatRefundTransaction): WechatRefundPayment {
        return toPayment(o)
    }

    fun toPayment(wechatRefundTransaction: WechatRefundTransaction): WechatRefundPayment {
        // Declared unassigned so that each val takes its value exactly once below.
        val id: String?
        val version: Long?
        val status: PaymentStatus?
        val amount: BigDecimal?
        val processedByGateway: OffsetDateTime?
        val lastUpdated: OffsetDateTime?
        val fundsReserverd: OffsetDateTime?
        val user: User?
        val message: String?
        val gatewayReference: String?
        val wechatProviderTransactionId: String?
        val wechatRate: BigDecimal?
        val wechatSubMchId: String?
        val wechatDeviceInfo: String?
        val wechatCashFee: BigDecimal?
        val wechatTimeEnd: LocalDateTime?
        val refundedWechatTransaction: PaymentRef?

        id = wechatRefundTransaction.id
        version = wechatRefundTransaction.version
        status = Converters.convert(wechatRefundTransaction.status, TransactionConverters.statusConverter)
        amount = wechatRefundTransaction.amount
        processedByGateway = wechatRefundTransaction.processedByGateway
        lastUpdated = wechatRefundTransaction.lastUpdated
        // The transaction's initialized timestamp goes into fundsReserverd.
        fundsReserverd = wechatRefundTransaction.initialized
        user = Converters.convert(wechatRefundTransaction.user, UserConverters.userConverter)
        message = wechatRefundTransaction.message
        gatewayReference = wechatRefundTransaction.gatewayReference
        wechatProviderTransactionId = wechatRefundTransaction.wechatProviderTransactionId
        // The rate and, below, the cash fee come from their own converters as BigDecimal, not by
        // direct copy.
        wechatRate = Converters.convert(wechatRefundTransaction.wechatRate, TransactionConverters.wechatRateConverter)
        wechatSubMchId = wechatRefundTransaction.wechatSubMchId
        wechatDeviceInfo = wechatRefundTransaction.wechatDeviceInfo
        wechatCashFee = Converters.convert(wechatRefundTransaction.wechatCashFee, TransactionConverters.wechatCashFeeConverter)
        wechatTimeEnd = Converters.convert(wechatRefundTransaction.wechatTimeEnd, TransactionConverters.dateTimeConverter)
        // The refunded transaction is represented as a PaymentRef from paymentRefConverter and is
        // passed last.
        refundedWechatTransaction = Converters.convert(wechatRefundTransaction.refundedWechatTransaction, TransactionConverters.paymentRefConverter)

        // Positional arguments: the order must match the WechatRefundPayment constructor, since
        // same-typed neighbours would compile if swapped.
        return WechatRefundPayment(
                id,
                version,
                status,
                amount,
                processedByGateway,
                lastUpdated,
                fundsReserverd,
                user,
                message,
                gatewayReference,
                wechatProviderTransactionId,
                wechatRate,
                wechatSubMchId,
                wechatDeviceInfo,
                wechatCashFee,
                wechatTimeEnd,
                refundedWechatTransaction)
    }
}
