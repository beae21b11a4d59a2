/*
 * Chainable builder for response-field selection, a scheduler and extra name/value params,
 * finished by build into a WithFieldsFilter.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

interface WithFields {

    fun scheduler(scheduler: Scheduler?): WithFields

    fun includeResponseFields(vararg fieldName: String): WithFields

    fun excludeResponseFields(vararg fieldName: String): WithFields

    fun param(paramName: String?, paramValue: String?): WithFields

    fun params(vararg params: Pair<String, String>): WithFields

    fun build(): WithFieldsFilter
}
