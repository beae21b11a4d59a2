/*
 * Report category kinds, each with a display name returned by toString; parceling uses the
 * constant name instead.
 */
package de.evlabex.epos.extension.printer.model.shiftreports

enum class ShiftReportCategoryType(val typeName: String) {
    SALES("Sales"),
    RETURNS("Returns"),
    DISCOUNTS("Discounts"),
    TAXES("Taxes"),
    TIP("Tip"),
    SERVICE_CHARGE("Service Charge"),
    PAYMENT_METHODS("Payment Methods");

    override fun toString() = typeName
}
