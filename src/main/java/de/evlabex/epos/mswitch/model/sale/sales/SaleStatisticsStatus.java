/*
 * Five final sale outcomes, each also a SaleStatus constant name.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

public enum SaleStatisticsStatus {
    COMPLETED,
    RETURNED,
    CANCELED,
    FAILED,
    FAILED_INTERVENE,
}
