/*
 * Empty marker interface grouping reference-based requests beneath SaleRequest.
 */
package de.evlabex.epos.model.sale.payment.request

interface ReferenceBaseRequest : SaleRequest
