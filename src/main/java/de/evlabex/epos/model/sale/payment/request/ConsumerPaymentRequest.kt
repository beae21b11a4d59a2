/*
 * Payment request contract with a nullable amount, a nullable original transaction id and a
 * non-null authorization code.
 */
package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

interface ConsumerPaymentRequest : BasePaymentRequest {
    val amount: BigDecimal?
    val originalTransactionId: String?
    val authorizationCode: String
}
