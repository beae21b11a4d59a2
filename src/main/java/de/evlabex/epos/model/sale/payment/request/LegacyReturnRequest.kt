package de.evlabex.epos.model.sale.payment.request

/**
 * The cash return request's name for the legacy refund request.
 */
@Suppress("DEPRECATION")
typealias LegacyReturnRequest = LegacyRefundRequest
