/*
 * Declares a marker type for card reversal responses, extending PaymentResponse with no members of
 * its own.
 */
package de.evlabex.epos.model.sale.response2

interface CardReversalResponse : PaymentResponse
