/*
 * Built result of WithBase; a null scheduler means none was set.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

data class WithBaseFilter(val scheduler: Scheduler? = null)
