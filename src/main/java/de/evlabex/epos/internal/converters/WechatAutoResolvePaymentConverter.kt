/*
 * Maps a WechatAutoResolveTransaction into a WechatAutoResolvePayment. convert forwards to
 * toPayment, which fills seventeen single-assignment locals and passes them positionally to the
 * payment constructor. status, user, wechatRate, wechatCashFee, wechatTimeEnd and
 * autoResolvableTransaction each pass through a converter from TransactionConverters or
 * UserConverters. The remaining values are copied over.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.sale.sales.payment.WechatAutoResolvePayment
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatAutoResolveTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class WechatAutoResolvePaymentConverter : Converter<WechatAutoResolveTransaction, WechatAutoResolvePayment> {
    @Throws(Exception::class)
    override fun convert(o: WechatAutoResolveTransaction): WechatAutoResolvePayment {
        return toPayment(o)
    }

    fun toPayment(wechatAutoResolveTransaction: WechatAutoResolveTransaction): WechatAutoResolvePayment {
        // Each val gets exactly one assignment below, which the compiler enforces before the
        // constructor call.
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
        val autoResolvableTransaction: PaymentRef?

        id = wechatAutoResolveTransaction.id
        version = wechatAutoResolveTransaction.version
        status = Converters.convert(wechatAutoResolveTransaction.status, TransactionConverters.statusConverter)
        amount = wechatAutoResolveTransaction.amount
        processedByGateway = wechatAutoResolveTransaction.processedByGateway
        lastUpdated = wechatAutoResolveTransaction.lastUpdated
        // fundsReserverd takes the source's initialized timestamp and is passed seventh, the slot
        // that holds initialized in the Alipay payments.
        fundsReserverd = wechatAutoResolveTransaction.initialized
        user = Converters.convert(wechatAutoResolveTransaction.user, UserConverters.userConverter)
        message = wechatAutoResolveTransaction.message
        gatewayReference = wechatAutoResolveTransaction.gatewayReference
        wechatProviderTransactionId = wechatAutoResolveTransaction.wechatProviderTransactionId
        // wechatRate and wechatCashFee come out of dedicated converters as BigDecimal instead of
        // being copied, unlike amount, which the transaction already holds in a
        // BigDecimal-compatible form.
        wechatRate = Converters.convert(wechatAutoResolveTransaction.wechatRate, TransactionConverters.wechatRateConverter)
        wechatSubMchId = wechatAutoResolveTransaction.wechatSubMchId
        wechatDeviceInfo = wechatAutoResolveTransaction.wechatDeviceInfo
        wechatCashFee = Converters.convert(wechatAutoResolveTransaction.wechatCashFee, TransactionConverters.wechatCashFeeConverter)
        // wechatTimeEnd is turned into an offset-free LocalDateTime by the same dateTimeConverter
        // the Alipay converters use for alipayPayTime.
        wechatTimeEnd = Converters.convert(wechatAutoResolveTransaction.wechatTimeEnd, TransactionConverters.dateTimeConverter)
        // The auto-resolvable transaction is reduced to a PaymentRef through paymentRefConverter.
        autoResolvableTransaction = Converters.convert(wechatAutoResolveTransaction.autoResolvableTransaction, TransactionConverters.paymentRefConverter)

        // The constructor is called positionally; wechatProviderTransactionId, wechatSubMchId and
        // wechatDeviceInfo are all String?, so exchanging them still compiles.
        return WechatAutoResolvePayment(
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
                autoResolvableTransaction)
    }
}
