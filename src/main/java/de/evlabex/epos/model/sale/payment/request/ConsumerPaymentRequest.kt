package de.evlabex.epos.model.sale.payment.request

/**
 * Marker under BasePaymentRequest; declares nothing of its own.
 */
interface ConsumerPaymentRequest : BasePaymentRequest
