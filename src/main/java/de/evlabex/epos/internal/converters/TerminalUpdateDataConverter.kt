/*
 * Converts one assigned resource update into TerminalUpdateData. It copies version, size, id,
 * checksum, description and downloadURL and maps the priority to a Severity through
 * PriorityConverter. AvailableUpdatesConverter uses it for each of the configuration, application
 * and firmware slots.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.terminal.TerminalUpdateData
import de.evlabex.epos.mswitch.model.terminalupdate.AssignedTerminalResourceUpdate
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalUpdateDataConverter: Converter<AssignedTerminalResourceUpdate, TerminalUpdateData> {
    override fun convert(o: AssignedTerminalResourceUpdate): TerminalUpdateData {
        return toUpdateData(o)
    }

    private fun toUpdateData(assignedTerminalResourceUpdate: AssignedTerminalResourceUpdate): TerminalUpdateData {
        // Positional, with version and size placed before id, so the arguments must follow the
        // target constructor exactly.
        return TerminalUpdateData(assignedTerminalResourceUpdate.version, assignedTerminalResourceUpdate.size,
            assignedTerminalResourceUpdate.id, assignedTerminalResourceUpdate.checksum,
            assignedTerminalResourceUpdate.description,
            Converters.convert(assignedTerminalResourceUpdate.priority, ModelConverters.priorityConverter),
            assignedTerminalResourceUpdate.downloadURL)
    }
}
