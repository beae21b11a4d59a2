/*
 * Gathers options in mutable state, with each setter returning this for chaining, and build turns
 * them into a WithFieldsFilter.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

class WithFieldsImpl : WithFields {

    private var scheduler: Scheduler? = null
    /**
     * Sets drop repeated names but keep first insertion order, e.g. "id", "name", "id" gives [id,
     * name].
     */
    private val includedFields: MutableSet<String> = mutableSetOf()
    private val excludedFields: MutableSet<String> = mutableSetOf()
    private val params: MutableList<Pair<String, String>> = mutableListOf()

    override fun scheduler(scheduler: Scheduler?) = also {
        this.scheduler = scheduler
    }

    override fun includeResponseFields(vararg fieldName: String) = also {
        includedFields.addAll(fieldName)
    }

    override fun excludeResponseFields(vararg fieldName: String) = also {
        excludedFields.addAll(fieldName)
    }

    /**
     * A pair with a null name or value is skipped; params routes each pair through here, and
     * repeated names are kept.
     */
    override fun param(paramName: String?, paramValue: String?): WithFields = also {
        if (paramName != null && paramValue != null) {
            params.add(Pair(paramName, paramValue))
        }
    }

    override fun params(vararg params: Pair<String, String>): WithFields = also {
        params.forEach {
            param(it.first, it.second)
        }
    }

    /**
     * Empty collections become null and others are copied, so later builder calls leave a built
     * filter unchanged.
     */
    override fun build(): WithFieldsFilter {
        return WithFieldsFilter(
                scheduler,
                toListOrNull(includedFields),
                toListOrNull(excludedFields),
                toListOrNull(params)
        )
    }
}
