/*
 * Turns an AssignedTerminalResourceUpdateSet from the switch into the public AvailableUpdates
 * model as a stateless RxJava Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.ModelConverters
import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.mswitch.model.terminalupdate.AssignedTerminalResourceUpdateSet
import de.evlabex.epos.util.Converters

import io.reactivex.functions.Function

internal object ResourceUpdateMapper : Function<AssignedTerminalResourceUpdateSet, AvailableUpdates> {
    override fun apply(set: AssignedTerminalResourceUpdateSet): AvailableUpdates =
        convertResourceUpdates(set)

    /**
     * The mapping rules live in ModelConverters.availableUpdatesConverter; this helper only
     * forwards the set to Converters.convert.
     */
    private fun convertResourceUpdates(set: AssignedTerminalResourceUpdateSet): AvailableUpdates =
        Converters.convert(set, ModelConverters.availableUpdatesConverter)
}
