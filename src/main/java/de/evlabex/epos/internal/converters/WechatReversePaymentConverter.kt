/*
 * Maps a WechatReversalTransaction into a WechatReversePayment. convert delegates to toPayment,
 * which gathers sixteen values into single-assignment locals and passes them positionally to the
 * constructor. status, user, wechatRate, wechatCashFee and wechatTimeEnd are converted, and every
 * other value is taken from the transaction unchanged.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.sale.sales.payment.WechatReversePayment
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class WechatReversePaymentConverter : Converter<WechatReversalTransaction, WechatReversePayment> {
    @Throws(Exception::class)
    override fun convert(o: WechatReversalTransaction): WechatReversePayment {
        return toPayment(o)
    }

    fun toPayment(wechatReversalTransaction: WechatReversalTransaction): WechatReversePayment {
        // Each val is assigned once before the constructor call, which the compiler checks.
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

        id = wechatReversalTransaction.id
        version = wechatReversalTransaction.version
        status = Converters.convert(wechatReversalTransaction.status, TransactionConverters.statusConverter)
        amount = wechatReversalTransaction.amount
        processedByGateway = wechatReversalTransaction.processedByGateway
        lastUpdated = wechatReversalTransaction.lastUpdated
        // fundsReserverd holds the transaction's initialized value.
        fundsReserverd = wechatReversalTransaction.initialized
        user = Converters.convert(wechatReversalTransaction.user, UserConverters.userConverter)
        message = wechatReversalTransaction.message
        gatewayReference = wechatReversalTransaction.gatewayReference
        wechatProviderTransactionId = wechatReversalTransaction.wechatProviderTransactionId
        // wechatRate and wechatCashFee pass through dedicated converters that return BigDecimal.
        wechatRate = Converters.convert(wechatReversalTransaction.wechatRate, TransactionConverters.wechatRateConverter)
        wechatSubMchId = wechatReversalTransaction.wechatSubMchId
        wechatDeviceInfo = wechatReversalTransaction.wechatDeviceInfo
        wechatCashFee = Converters.convert(wechatReversalTransaction.wechatCashFee, TransactionConverters.wechatCashFeeConverter)
        // wechatTimeEnd is converted by dateTimeConverter into a LocalDateTime without offset.
        wechatTimeEnd = Converters.convert(wechatReversalTransaction.wechatTimeEnd, TransactionConverters.dateTimeConverter)

        // The constructor takes the sixteen values by position, ending with wechatTimeEnd.
        return WechatReversePayment(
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
                wechatTimeEnd)
    }
}
