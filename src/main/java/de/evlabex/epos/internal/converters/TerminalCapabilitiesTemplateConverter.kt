/*
 * Copies the six fields of an mswitch terminal capabilities template into the configuration-model
 * template without converting any of them. Values such as emvTerminalType and both capability
 * fields pass through unchanged. TerminalTypeConverter, TerminalConfigurationSetConverter and
 * TerminalConverter all share it through ModelConverters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.capabilitiestemplate.TerminalCapabilitiesTemplate
import de.evlabex.epos.util.Converter

internal object TerminalCapabilitiesTemplateConverter: Converter<TerminalCapabilitiesTemplate, de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate> {
    override fun convert(o: TerminalCapabilitiesTemplate): de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate {
        return toCapabilitiesTemplate(o)
    }

    private fun toCapabilitiesTemplate(
        terminalCapabilitiesTemplate: TerminalCapabilitiesTemplate
    ): de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate {
        // Named arguments keep the copy correct even if the target reorders its parameters.
        return de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate(
            id = terminalCapabilitiesTemplate.id,
            name = terminalCapabilitiesTemplate.name,
            emvTerminalType = terminalCapabilitiesTemplate.emvTerminalType,
            emvTransactionCategoryCode = terminalCapabilitiesTemplate.emvTransactionCategoryCode,
            capabilities = terminalCapabilitiesTemplate.capabilities,
            additionalCapabilities = terminalCapabilitiesTemplate.additionalCapabilities
        )
    }
}
