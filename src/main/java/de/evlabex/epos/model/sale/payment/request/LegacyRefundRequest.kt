/*
 * Deprecated refund contract: a ReferenceBaseRequest that exposes only a nullable BigDecimal
 * amount and no transaction reference.
 */
package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

@Deprecated("Deprecated class, do not use it. Use RefundPaymentRequest instead.")
interface LegacyRefundRequest: ReferenceBaseRequest {
    val amount: BigDecimal?
}
