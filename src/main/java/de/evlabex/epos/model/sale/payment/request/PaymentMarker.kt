/*
 * ReferenceRequest whose originalTransactionId returns null unless an implementer overrides it.
 */
package de.evlabex.epos.model.sale.payment.request

interface PaymentMarker: ReferenceRequest {
    val originalTransactionId: String?
        get() = null
}
