/*
 * Empty marker interface that places payment requests under SaleRequest, and so under Parcelable.
 */
package de.evlabex.epos.model.sale.payment.request

interface BasePaymentRequest : SaleRequest
