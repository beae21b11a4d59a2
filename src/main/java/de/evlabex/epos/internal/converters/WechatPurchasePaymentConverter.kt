/*
 * Maps a WechatPurchaseTransaction into a WechatPurchasePayment. convert only delegates to
 * toPayment, which copies or converts eighteen values into single-assignment locals and builds the
 * payment from them in one positional call. status, user, wechatRate, wechatCashFee and
 * wechatTimeEnd pass through shared converters, and the barcode and callback values are copied as
 * strings.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.sale.sales.payment.WechatPurchasePayment
import de.evlabex.epos.model.user.User
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatPurchaseTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

internal class WechatPurchasePaymentConverter : Converter<WechatPurchaseTransaction, WechatPurchasePayment> {
    @Throws(Exception::class)
    override fun convert(o: WechatPurchaseTransaction): WechatPurchasePayment {
        return toPayment(o)
    }

    fun toPayment(wechatPurchaseTransaction: WechatPurchaseTransaction): WechatPurchasePayment {
        // Each local is assigned once below; the compiler refuses a val left unassigned.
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
        val transactionBarcodeId: String?
        val notifyCallbackUrl: String?

        id = wechatPurchaseTransaction.id
        version = wechatPurchaseTransaction.version
        status = Converters.convert(wechatPurchaseTransaction.status, TransactionConverters.statusConverter)
        amount = wechatPurchaseTransaction.amount
        processedByGateway = wechatPurchaseTransaction.processedByGateway
        lastUpdated = wechatPurchaseTransaction.lastUpdated
        // fundsReserverd is filled from initialized on the transaction.
        fundsReserverd = wechatPurchaseTransaction.initialized
        user = Converters.convert(wechatPurchaseTransaction.user, UserConverters.userConverter)
        message = wechatPurchaseTransaction.message
        gatewayReference = wechatPurchaseTransaction.gatewayReference
        wechatProviderTransactionId = wechatPurchaseTransaction.wechatProviderTransactionId
        // wechatRate is produced by wechatRateConverter rather than copied, and wechatCashFee
        // below uses wechatCashFeeConverter; both yield BigDecimal.
        wechatRate = Converters.convert(wechatPurchaseTransaction.wechatRate, TransactionConverters.wechatRateConverter)
        wechatSubMchId = wechatPurchaseTransaction.wechatSubMchId
        wechatDeviceInfo = wechatPurchaseTransaction.wechatDeviceInfo
        wechatCashFee = Converters.convert(wechatPurchaseTransaction.wechatCashFee, TransactionConverters.wechatCashFeeConverter)
        // wechatTimeEnd passes through dateTimeConverter and ends up as a LocalDateTime without
        // offset.
        wechatTimeEnd = Converters.convert(wechatPurchaseTransaction.wechatTimeEnd, TransactionConverters.dateTimeConverter)
        // transactionBarcodeId and notifyCallbackUrl are copied unchanged and go last in the
        // constructor call.
        transactionBarcodeId = wechatPurchaseTransaction.transactionBarcodeId
        notifyCallbackUrl = wechatPurchaseTransaction.notifyCallbackUrl

        // Arguments follow the WechatPurchasePayment constructor by position, and several String?
        // values sit next to each other, so a swap would compile.
        return WechatPurchasePayment(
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
                transactionBarcodeId,
                notifyCallbackUrl)
    }
}
