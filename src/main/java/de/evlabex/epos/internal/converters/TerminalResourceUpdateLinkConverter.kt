/*
 * Converts an mswitch resource update link into the terminal model. It copies id and
 * resourceUpdateVersion and turns the priority into a Severity through PriorityConverter, so that
 * converter's one-letter name rule and its IllegalArgumentException apply here as well.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.terminalupdate.TerminalResourceUpdateLink
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalResourceUpdateLinkConverter: Converter<TerminalResourceUpdateLink, de.evlabex.epos.model.terminal.TerminalResourceUpdateLink> {
    override fun convert(o: TerminalResourceUpdateLink): de.evlabex.epos.model.terminal.TerminalResourceUpdateLink {
        return toResourceUpdateLink(o)
    }

    private fun toResourceUpdateLink(
        terminalResourceUpdateLink: TerminalResourceUpdateLink
    ): de.evlabex.epos.model.terminal.TerminalResourceUpdateLink {
        // Positional: id, version, then the converted severity.
        return de.evlabex.epos.model.terminal.TerminalResourceUpdateLink(
            terminalResourceUpdateLink.id,
            terminalResourceUpdateLink.resourceUpdateVersion,
            Converters.convert(terminalResourceUpdateLink.priority, ModelConverters.priorityConverter)
        )
    }
}
