/*
 * Helpers for the API layer that read the server date from HTTP headers and turn sort pairs into
 * query strings.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.model.with.WithPagination

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

import okhttp3.Headers

fun parseDateHeader(headers: Headers?): OffsetDateTime? {
    // Returns null if the headers or their "date" entry are missing. A value not in RFC 1123 form
    // makes parse throw.
    return headers?.get("date")?.run { OffsetDateTime.parse(this, DateTimeFormatter.RFC_1123_DATE_TIME) }
}

/**
 * Format sort orders to ["<property>,<order>"]
 */
internal fun List<Pair<String, WithPagination.Order>>?.formatSortOrders(): List<String>? {
    this?.run {
      // Each pair is joined by a comma, using the string form of the Order.
      return this.map {
           "${it.first},${it.second}"
       }
    }
    return null

}

@JvmName("parseDateHeaderExt")
fun Headers?.parseDateHeader(): OffsetDateTime? = parseDateHeader(this)
