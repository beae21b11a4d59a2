/*
 * Pulls the availableUpdates property out of an UpdateState, so the object can serve as an RxJava
 * mapping function.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.internal.TerminalManagerImpl.UpdateState
import de.evlabex.epos.model.terminal.AvailableUpdates

import io.reactivex.functions.Function

internal object AvailableUpdatesMapper : Function<UpdateState, AvailableUpdates> {

    override fun apply(versions: UpdateState) =
        versions.toAvailableUpdates()

    private fun UpdateState.toAvailableUpdates() = availableUpdates
}
