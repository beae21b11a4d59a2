package de.evlabex.epos.model.sale.payment.request

/**
 * Marks refunds that carry an amount plus the original transaction id.
 */
interface ReferenceAmountRequest: ReferenceBaseRequest
