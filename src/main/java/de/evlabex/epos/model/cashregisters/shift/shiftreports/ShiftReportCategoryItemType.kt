/*
 * Tells whether a category item is categorized, not categorized, or a total.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

enum class ShiftReportCategoryItemType {
    CATEGORIZED,
    NOT_CATEGORIZED,
    TOTAL
}
