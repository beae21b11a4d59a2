/*
 * Five period granularities, declared from shortest to longest span, so ordinal order follows span
 * length.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

/**
 * Grouping of periods.
 */
public enum PeriodGrouping {
    DAY,
    WEEK,
    MONTH,
    QUARTER,
    YEAR,
}
