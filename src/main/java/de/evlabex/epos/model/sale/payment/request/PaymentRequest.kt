/*
 * Marker type for payment requests that adds nothing to ReferenceRequest.
 */
package de.evlabex.epos.model.sale.payment.request

interface PaymentRequest : ReferenceRequest
