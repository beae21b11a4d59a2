/*
 * Converts an mswitch terminal configuration set into the configuration model. merchantName, mcc
 * and terminalCountryCode are copied as they are. Terminal profiles, the capabilities template and
 * the AID configurations each go through their converter in ModelConverters, and those in turn
 * convert nested gateways, networks, currencies and chip applications.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.terminal.TerminalConfigurationSet
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalConfigurationSetConverter: Converter<TerminalConfigurationSet, de.evlabex.epos.model.configuration.TerminalConfigurationSet> {
    override fun convert(o: TerminalConfigurationSet): de.evlabex.epos.model.configuration.TerminalConfigurationSet {
        return toConfigurationSet(o)
    }

    private fun toConfigurationSet(terminalConfigurationSet: TerminalConfigurationSet): de.evlabex.epos.model.configuration.TerminalConfigurationSet {
        // Positional: the three plain fields come first, then profiles, template and AID
        // configurations in that order.
        return de.evlabex.epos.model.configuration.TerminalConfigurationSet(
            terminalConfigurationSet.merchantName,
            terminalConfigurationSet.mcc,
            terminalConfigurationSet.terminalCountryCode,
            Converters.convert(terminalConfigurationSet.terminalProfiles, ModelConverters.terminalProfileConverter),
            Converters.convert(terminalConfigurationSet.terminalCapabilitiesTemplate, ModelConverters.terminalCapabilitiesTemplateConverter),
            Converters.convert(terminalConfigurationSet.aidConfigurations, ModelConverters.aidConfigurationConverter)
        )
    }
}
