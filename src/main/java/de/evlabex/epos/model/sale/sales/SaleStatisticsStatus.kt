/*
 * A subset of SaleStatus names, without in-progress, partially returned, unconfirmed or unknown.
 */
package de.evlabex.epos.model.sale.sales

enum class SaleStatisticsStatus {
    COMPLETED, RETURNED, CANCELED, FAILED, FAILED_INTERVENE
}
