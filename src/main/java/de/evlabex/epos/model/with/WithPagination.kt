/*
 * Chainable builder combining page, size and sort with the same scheduler, field and param options
 * as WithFields, finished by build into a WithPaginationFilter.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

interface WithPagination {

    fun page(page: Int): WithPagination

    fun size(size: Int): WithPagination

    /**
     * Order defaults to ascending when omitted.
     */
    fun sort(property: String, order: Order = Order.ASC): WithPagination

    fun scheduler(scheduler: Scheduler?): WithPagination

    fun includeResponseFields(vararg fieldName: String): WithPagination

    fun excludeResponseFields(vararg fieldName: String): WithPagination

    fun param(paramName: String?, paramValue: String?): WithPagination

    fun params(vararg params: Pair<String, String>): WithPagination

    fun build(): WithPaginationFilter

    enum class Order {
        ASC, DESC
    }
}
