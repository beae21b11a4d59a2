package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

/**
 * A purchase payment request for a consumer-initiated payment (for example Alipay) with its amount.
 */
interface PaymentRequest2 : AmountRequest {
    val amount: BigDecimal?
}
