/*
 * Builder for options that carry only a scheduler; build yields a WithBaseFilter.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

interface WithBase {

    fun scheduler(scheduler: Scheduler?): WithBase

    fun build(): WithBaseFilter
}
