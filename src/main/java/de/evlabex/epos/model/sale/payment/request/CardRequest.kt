/*
 * Marker interface: card requests add nothing beyond ReferenceRequest.
 */
package de.evlabex.epos.model.sale.payment.request

interface CardRequest: ReferenceRequest
