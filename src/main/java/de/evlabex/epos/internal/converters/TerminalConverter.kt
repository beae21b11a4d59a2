/*
 * Converts an mswitch Terminal into the terminal model, the widest conversion here. serialNo,
 * location, description and lastTimeOnline are copied; every other field is delegated. Terminal
 * type, status, both update sets, the capabilities template and the AID configurations go through
 * ModelConverters, while the merchant uses MerchantConverter.converter. The terminal type
 * conversion repeats the template and AID configuration conversions for the type's own values, so
 * one terminal can trigger both twice.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.terminal.Terminal
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalConverter: Converter<Terminal, de.evlabex.epos.model.terminal.Terminal> {
    override fun convert(o: Terminal): de.evlabex.epos.model.terminal.Terminal {
        return toTerminal(o)
    }

    private fun toTerminal(terminal: Terminal): de.evlabex.epos.model.terminal.Terminal {
        // Named arguments keep currentUpdateSet and assignedUpdateSet from being swapped silently,
        // since both use the same converter and so share a result type.
        return de.evlabex.epos.model.terminal.Terminal(
            serialNo = terminal.serialNo,
            location = terminal.location,
            description = terminal.description,
            terminalType = Converters.convert(terminal.terminalType, ModelConverters.terminalTypeConverter),
            merchant = Converters.convert(terminal.merchant, MerchantConverter.converter),
            status = Converters.convert(terminal.status, ModelConverters.statusConverter),
            lastTimeOnline = terminal.lastTimeOnline,
            currentUpdateSet = Converters.convert(
                terminal.currentUpdateSet,
                ModelConverters.terminalResourceUpdateSetUpdateConverter
            ),
            assignedUpdateSet = Converters.convert(
                terminal.assignedUpdateSet,
                ModelConverters.terminalResourceUpdateSetUpdateConverter
            ),
            terminalCapabilitiesTemplate = Converters.convert(
                terminal.terminalCapabilitiesTemplate,
                ModelConverters.terminalCapabilitiesTemplateConverter
            ),
            aidConfigurations = Converters.convert(
                terminal.aidConfigurations,
                ModelConverters.aidConfigurationConverter
            )
        )
    }
}
