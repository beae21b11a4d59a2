/*
 * Kinds of category row, each parcelled by its constant name.
 */
package de.evlabex.epos.extension.printer.model.shiftreports

enum class ShiftReportCategoryItemType {
    CATEGORIZED, NOT_CATEGORIZED, TOTAL
}
