package de.evlabex.epos.model.sale.payment.request

/**
 * A request to pre-authorize an amount on a card, to be captured or supplemented later.
 */
interface PreAuthorizationRequest : AuthorizationRequest
