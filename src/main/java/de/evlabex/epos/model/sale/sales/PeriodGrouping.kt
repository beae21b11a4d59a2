package de.evlabex.epos.model.sale.sales

/**
 * Used as indicator of how to group sales.
 */
enum class PeriodGrouping {
    /**
     * Group sales by days
     */
    DAY,
    /**
     * Group sales by weeks
     */
    WEEK,
    /**
     * Group sales by months
     */
    MONTH,
    /**
     * Group sales by quarters
     */
    QUARTER,
    /**
     * Group sales by year
     */
    YEAR
}
