/*
 * Built result of WithFields; a null field or list means that option was not given.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

data class WithFieldsFilter(val scheduler: Scheduler? = null,
                            val includedResponseFields: List<String>? = null,
                            val excludedResponseFields: List<String>? = null,
                            val params: List<Pair<String, String>>? = null)
