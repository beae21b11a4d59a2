/*
 * Converts an mswitch update set update into the terminal model by running its configuration,
 * application and firmware links each through terminalResourceUpdateLinkConverter.
 * TerminalConverter uses it for both the current and the assigned update set of a terminal, and
 * each link in turn maps its priority to a Severity.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.updateset.TerminalResourceUpdateSetUpdate
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalResourceUpdateSetUpdateConverter:
    Converter<TerminalResourceUpdateSetUpdate, de.evlabex.epos.model.terminal.TerminalResourceUpdateSetUpdate> {
    override fun convert(o: TerminalResourceUpdateSetUpdate): de.evlabex.epos.model.terminal.TerminalResourceUpdateSetUpdate {
        return toResourceUpdateSetUpdate(o)
    }

    private fun toResourceUpdateSetUpdate(
        terminalResourceUpdateSetUpdate: TerminalResourceUpdateSetUpdate
    ): de.evlabex.epos.model.terminal.TerminalResourceUpdateSetUpdate {
        // Configuration, application and firmware share one converter, so only their position ties
        // them to the right constructor parameter.
        return de.evlabex.epos.model.terminal.TerminalResourceUpdateSetUpdate(
            Converters.convert(
                terminalResourceUpdateSetUpdate.configuration,
                ModelConverters.terminalResourceUpdateLinkConverter
            ),
            Converters.convert(
                terminalResourceUpdateSetUpdate.application,
                ModelConverters.terminalResourceUpdateLinkConverter
            ),
            Converters.convert(
                terminalResourceUpdateSetUpdate.firmware,
                ModelConverters.terminalResourceUpdateLinkConverter
            )
        )
    }
}
