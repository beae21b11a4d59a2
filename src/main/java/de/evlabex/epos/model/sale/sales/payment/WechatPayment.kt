/*
 * Marks a payment as processed through WeChat and declares the gateway and WeChat fields that such
 * payments carry.
 */
package de.evlabex.epos.model.sale.sales.payment

import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

interface WechatPayment : PaymentMethod {

    /**
     * Fixed to WECHAT for every implementer that does not override it.
     */
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.WECHAT

    val processedByGateway: OffsetDateTime?
    val gatewayReference: String?
    val wechatProviderTransactionId: String?
    val wechatRate: BigDecimal?
    val wechatSubMchId: String?
    val wechatDeviceInfo: String?
    val wechatCashFee: BigDecimal?
    val wechatTimeEnd: LocalDateTime?
}
