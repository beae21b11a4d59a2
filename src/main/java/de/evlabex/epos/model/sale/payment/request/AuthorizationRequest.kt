package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

/**
 * A marker interface for authorization payment requests
 */
interface AuthorizationRequest : BasePaymentRequest {
    val amount: BigDecimal?
}
