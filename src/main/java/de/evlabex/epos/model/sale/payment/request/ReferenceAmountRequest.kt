/*
 * Contract for requests that name a prior transaction by id, with an optional amount.
 */
package de.evlabex.epos.model.sale.payment.request

import java.math.BigDecimal

interface ReferenceAmountRequest: ReferenceBaseRequest {
    val amount: BigDecimal?
    val originalTransactionId: String?
}
