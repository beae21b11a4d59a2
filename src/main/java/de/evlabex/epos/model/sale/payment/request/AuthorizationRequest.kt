package de.evlabex.epos.model.sale.payment.request

/**
 * A marker interface for authorization payment requests
 */
interface AuthorizationRequest : BasePaymentRequest
