/*
 * Two keys, OPERATION and STATUS, for grouping sale statistics.
 */
package de.evlabex.epos.model.sale.sales

enum class SaleStatisticsGroupingType {
    OPERATION, STATUS
}
