/*
 * Top-level helpers: a check that two values are null together, conversion of a shift Filter into
 * a WithPagination request with page, size and per-field sorting, a lighter variant that names
 * five response fields and a scheduler, and null-tolerant String and cast extensions.
 */
package de.evlabex.epos.util

import de.evlabex.epos.model.cashregisters.shift.Filter
import de.evlabex.epos.model.with.With
import de.evlabex.epos.model.with.WithPagination
import io.reactivex.Scheduler

fun validateSameNullatibility(a: Any?, b: Any?, message: String = "") {
    // Throws only when exactly one value is null; both null or both set pass.
    if ((a != null && b == null) || (a == null && b != null)) {
        throw IllegalArgumentException(message)
    }
}

fun transformShiftFilter(filter: Filter): WithPagination = With.pagination().apply {

    val isOrderAsc: Boolean = filter.order.isOrderAsc
    val isOrderDesc: Boolean = filter.order.isOrderDesc

    // Only one flag set picks that direction; both or neither fall back to ASC, e.g. asc=true,
    // desc=true gives ASC.
    val orderDirection: WithPagination.Order =
            if (isOrderAsc && !isOrderDesc) {
                WithPagination.Order.ASC
            } else if (!isOrderAsc && isOrderDesc) {
                WithPagination.Order.DESC
            } else {
                WithPagination.Order.ASC
            }

    page(filter.page)
    size(filter.size)

    // Each field found adds its own sort, in this order, all with the same direction.
    if (filter.order.containsOpenTime()) sort("openTime", orderDirection)
    if (filter.order.containsCloseTime()) sort("closeTime", orderDirection)
    if (filter.order.containsClosingAmount()) sort("closingAmount", orderDirection)
}

fun getCashRegisterShiftLightPagination(filter: Filter, scheduler: Scheduler? = null): WithPagination = transformShiftFilter(filter).apply {
    includeResponseFields(
            "id",
            "openTime",
            "closeTime",
            "closingAmount",
            "status"
    )
    scheduler(scheduler)
}

/**
 * Empty as well as null yields defaultValue, while a blank string is kept.
 */
fun String?.orDefault(defaultValue: String): String = if (this.isNullOrEmpty()) defaultValue else this!!

/**
 * Case and outer spaces are ignored, e.g. " TRUE " gives true; blank or other text gives null.
 */
fun String?.toBoolean(): Boolean? = if (this == null || this.isBlank()) null
else if (this.toLowerCase().trim() == "true") true
else if (this.toLowerCase().trim() == "false") false
else null

inline fun <reified H> Any?.takeIfIs(): H? = when (this) {
    is H -> this
    else -> null
}
