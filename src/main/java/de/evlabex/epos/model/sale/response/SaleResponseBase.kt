/*
 * Sealed subtype of SaleResponse2 that adds no members itself.
 */
package de.evlabex.epos.model.sale.response

sealed class SaleResponseBase : SaleResponse2()
