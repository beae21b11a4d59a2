/*
 * Contract for capture requests: an amount plus the ID of the earlier transaction it applies to,
 * both nullable.
 */
package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

interface CaptureRequest : BasePaymentRequest {
    val amount: BigDecimal?
    val originalTransactionId: String?
}
