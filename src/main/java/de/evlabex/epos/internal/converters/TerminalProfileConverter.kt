/*
 * Converts an mswitch terminal profile into the configuration model. It copies id, tid and mid and
 * converts gateway, network and currency. Network comes from ModelConverters, while gateway and
 * currency use GatewayConverter.converter and CurrencyConverter.javaCurrencyConverter directly.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.terminalprofile.TerminalProfile
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalProfileConverter: Converter<TerminalProfile, de.evlabex.epos.model.configuration.TerminalProfile> {
    override fun convert(o: TerminalProfile): de.evlabex.epos.model.configuration.TerminalProfile {
        return toTerminalProfile(o)
    }

    private fun toTerminalProfile(terminalProfile: TerminalProfile): de.evlabex.epos.model.configuration.TerminalProfile {
        // Named arguments, so mid can sit last here regardless of the target's parameter order.
        return de.evlabex.epos.model.configuration.TerminalProfile(
            id = terminalProfile.id,
            tid = terminalProfile.tid,
            gateway = Converters.convert(terminalProfile.gateway, GatewayConverter.converter),
            network = Converters.convert(terminalProfile.network, ModelConverters.networkConverter),
            currency = Converters.convert(terminalProfile.currency, CurrencyConverter.javaCurrencyConverter),
            mid = terminalProfile.mid
        )
    }
}
