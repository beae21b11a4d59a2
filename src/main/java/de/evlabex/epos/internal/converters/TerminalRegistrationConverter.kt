/*
 * Builds an mswitch TerminalRegistration from the library model, the reverse direction of most
 * converters here. It fills a no-argument instance through property assignment, converting the
 * terminal type reference and the merchant reference (the latter through
 * InventoryConverter.merchantRefConverter) and copying serialNo and location.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.terminal.TerminalRegistration
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object TerminalRegistrationConverter: Converter<TerminalRegistration, de.evlabex.epos.mswitch.model.terminal.TerminalRegistration> {
    override fun convert(o: TerminalRegistration): de.evlabex.epos.mswitch.model.terminal.TerminalRegistration {
        return toTerminalRegistration(o)
    }

    private fun toTerminalRegistration(terminalRegistration: TerminalRegistration): de.evlabex.epos.mswitch.model.terminal.TerminalRegistration {
        // A new instance is made on each call, so no two registrations share a result object.
        val registration = de.evlabex.epos.mswitch.model.terminal.TerminalRegistration()
        registration.terminalType = Converters.convert(terminalRegistration.terminalType, ModelConverters.terminalTypeRefConverter)
        registration.merchant = Converters.convert(terminalRegistration.merchant, InventoryConverter.merchantRefConverter)
        registration.serialNo = terminalRegistration.serialNo
        registration.location = terminalRegistration.location
        return registration
    }
}
