/*
 * Lists the kinds of category a shift report groups amounts under, from sales and returns to
 * payment methods; toString supplies the display text.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

enum class ShiftReportCategoryType {
    SALES,
    RETURNS,
    DISCOUNTS,
    TAXES,
    TIP,
    SERVICE_CHARGE,
    PAYMENT_METHODS;

    override fun toString(): String {
        return name.capitalize()
    }
}
