/*
 * Payment request contract whose implementers expose a nullable BigDecimal amount.
 */
package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

interface CardPaymentRequest : BasePaymentRequest {
    val amount: BigDecimal?
}
