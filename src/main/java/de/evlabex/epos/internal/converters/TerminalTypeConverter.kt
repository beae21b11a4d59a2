/*
 * Converts an mswitch TerminalType into the terminal model. It copies vendor and model and
 * converts the type's capabilities template and AID configurations through the same
 * ModelConverters entries that TerminalConverter uses for a terminal's own values.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.terminaltype.TerminalType
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalTypeConverter: Converter<TerminalType, de.evlabex.epos.model.terminal.TerminalType> {
    override fun convert(o: TerminalType): de.evlabex.epos.model.terminal.TerminalType {
        return toTerminalType(o)
    }

    private fun toTerminalType(terminalType: TerminalType): de.evlabex.epos.model.terminal.TerminalType {
        // Positional: vendor before model, then template, then AID configurations.
        return de.evlabex.epos.model.terminal.TerminalType(
            terminalType.vendor,
            terminalType.model,
            Converters.convert(
                terminalType.terminalCapabilitiesTemplate,
                ModelConverters.terminalCapabilitiesTemplateConverter
            ),
            Converters.convert(
                terminalType.aidConfigurations,
                ModelConverters.aidConfigurationConverter
            )
        );
    }
}
