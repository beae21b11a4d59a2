package de.evlabex.epos.model.sale.response

import de.evlabex.epos.model.sale.response2.HasStatuses

/**
 * A sale response that carries the responses of its payments.
 */
interface PaymentBearer<T : HasStatuses> {
    val payments: List<T>?
}
