/*
 * Declares the Alipay gateway, transaction and currency details shared by Alipay payment types,
 * all of them nullable.
 */
package de.evlabex.epos.model.sale.sales.payment

import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

interface AlipayPayment : PaymentMethod {

    /**
     * A default getter, so every implementer reports ALIPAY without overriding it.
     */
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.ALIPAY

    /**
     * Read-only here; implementers such as AlipayAutoResolvePayment supply the values through
     * constructor properties.
     */
    val processedByGateway: OffsetDateTime?
    val gatewayReference: String?
    val alipayPayTime: LocalDateTime?
    val alipayTransId: String?
    val alipayBuyerLoginId: String?
    val exchangeRate: BigDecimal?
    val transAmountCny: BigDecimal?
    val merchantName: String?
    val terminalId: String?
    val alipayConsumerAccountId: String?
}
