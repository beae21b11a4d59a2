/*
 * Built result of WithPagination; null means the option was not given, and sort holds property and
 * order pairs so several sort keys can be listed in sequence.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

data class WithPaginationFilter(val scheduler: Scheduler? = null,
                                val includedResponseFields: List<String>? = null,
                                val excludedResponseFields: List<String>? = null,
                                val params: List<Pair<String, String>>? = null,
                                val page: Int? = null,
                                val size: Int? = null,
                                val sort: List<Pair<String, WithPagination.Order>>? = null)
