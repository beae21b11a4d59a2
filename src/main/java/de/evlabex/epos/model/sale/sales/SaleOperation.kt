/*
 * Lists the two operations a sale can be: purchase or return.
 */
package de.evlabex.epos.model.sale.sales

enum class SaleOperation {
    PURCHASE, RETURN
}
