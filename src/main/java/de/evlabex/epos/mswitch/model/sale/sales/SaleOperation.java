/*
 * Two sale directions: purchase and return.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

public enum SaleOperation {
    PURCHASE,
    RETURN
}
