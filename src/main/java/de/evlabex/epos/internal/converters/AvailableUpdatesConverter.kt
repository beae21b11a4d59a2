/*
 * Builds the terminal-model AvailableUpdates from an assigned update set. Each of its three parts
 * (configuration, application and firmware) goes through the same assignedUpdateDataConverter from
 * ModelConverters, which holds TerminalUpdateDataConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.mswitch.model.terminalupdate.AssignedTerminalResourceUpdateSet
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object AvailableUpdatesConverter: Converter<AssignedTerminalResourceUpdateSet, AvailableUpdates> {
    override fun convert(o: AssignedTerminalResourceUpdateSet): AvailableUpdates {
        return toAvailableUpdates(o)
    }

    private fun toAvailableUpdates(assignedTerminalResourceUpdateSet: AssignedTerminalResourceUpdateSet): AvailableUpdates {
        // Order is positional and must match the AvailableUpdates constructor: configuration, then
        // application, then firmware. All three come from one converter, so a swap would not stand
        // out.
        return AvailableUpdates(
            Converters.convert(
                assignedTerminalResourceUpdateSet.assignedConfiguration,
                ModelConverters.assignedUpdateDataConverter
            ),
            Converters.convert(
                assignedTerminalResourceUpdateSet.assignedApplication,
                ModelConverters.assignedUpdateDataConverter
            ),
            Converters.convert(
                assignedTerminalResourceUpdateSet.assignedFirmware,
                ModelConverters.assignedUpdateDataConverter
            )
        )
    }
}
