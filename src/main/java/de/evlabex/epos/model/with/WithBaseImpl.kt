/*
 * Keeps the scheduler set last and copies it into a new WithBaseFilter on build.
 */
package de.evlabex.epos.model.with

import io.reactivex.Scheduler

class WithBaseImpl : WithBase {

    private var scheduler: Scheduler? = null

    override fun scheduler(scheduler: Scheduler?) = also {
        this.scheduler = scheduler
    }

    override fun build(): WithBaseFilter = WithBaseFilter(scheduler)
}
