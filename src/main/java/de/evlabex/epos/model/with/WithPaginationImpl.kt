/*
 * Collects request options through chained calls, each returning this same builder, then packs
 * them into a WithPaginationFilter on build. Field names, params and sort orders build up across
 * calls, while scheduler, page and size keep only the last value set.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

class WithPaginationImpl : WithPagination {
    private var scheduler: Scheduler? = null
    private var size: Int? = null
    private var page: Int? = null
    /**
     * Sets drop repeated field names and keep the order in which they were first added.
     */
    private val includedResponseFields = mutableSetOf<String>()
    private val excludedResponseFields = mutableSetOf<String>()
    private val paramPairs = mutableListOf<Pair<String, String>>()
    private val sortOrders = mutableListOf<Pair<String, WithPagination.Order>>()
    override fun scheduler(scheduler: Scheduler?) = apply {
        this.scheduler = scheduler
    }
    override fun includeResponseFields(vararg fieldName: String) = apply {
        includedResponseFields.addAll(fieldName)
    }
    override fun excludeResponseFields(vararg fieldName: String) = apply {
        excludedResponseFields.addAll(fieldName)
    }
    override fun param(paramName: String?, paramValue: String?): WithPagination = apply {
        // A pair with a null name or value is skipped rather than added.
        if(paramName != null && paramValue != null) {
            paramPairs.add(Pair(paramName, paramValue))
        }
    }
    override fun params(vararg params: Pair<String, String>): WithPagination = apply {
        params.forEach {
            param(it.first, it.second)
        }
    }
    override fun page(page: Int) = apply {
        this.page = page
    }
    override fun size(size: Int) = apply {
        this.size = size
    }
    override fun sort(property: String, order: WithPagination.Order) = apply {
        // Sort entries are kept in call order, and the same property can be added more than once.
        sortOrders.add(Pair(property, order))
    }
    /**
     * Page, size and scheduler stay null unless set before build.
     */
    override fun build(): WithPaginationFilter {
        return WithPaginationFilter(
            scheduler,
            includedResponseFields.toListOrNull(),
            excludedResponseFields.toListOrNull(),
            paramPairs.toListOrNull(),
            page,
            size,
            sortOrders.toListOrNull()
        )
    }
}
