/*
 * Marker interface with no members of its own; it only extends PaymentResponse2.
 */
package de.evlabex.epos.model.sale.response2

interface ReversalResponse : PaymentResponse2
