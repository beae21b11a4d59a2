package de.evlabex.epos.model.sale.payment.request

/**
 * Marker for capture requests. It adds no members to BasePaymentRequest.
 */
interface CaptureRequest : BasePaymentRequest
