/*
 * Implemented by the request types above that carry an earlier sale's id.
 */
package de.evlabex.epos.model.sale.builder

interface HasReference {
    val originalSaleId: String
}
