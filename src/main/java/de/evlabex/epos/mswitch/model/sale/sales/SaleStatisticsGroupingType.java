/*
 * Two grouping keys for statistics: by operation or by status.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

public enum SaleStatisticsGroupingType {
    OPERATION,
    STATUS
}
