/*
 * Marker interface with no members of its own; it only extends HasStatuses.
 */
package de.evlabex.epos.model.sale.response2

interface PaymentResponse2 : HasStatuses
