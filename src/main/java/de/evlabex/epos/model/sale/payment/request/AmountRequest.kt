/*
 * Empty marker interface; its implementers become BasePaymentRequest and thus SaleRequest types.
 */
package de.evlabex.epos.model.sale.payment.request

interface AmountRequest: BasePaymentRequest
