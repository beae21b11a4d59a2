/*
 * Declares a marker type for card authorization responses, extending PaymentResponse with no
 * members of its own.
 */
package de.evlabex.epos.model.sale.response2

interface CardAuthorizationResponse : PaymentResponse
