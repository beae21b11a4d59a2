/*
 * Builds an mswitch TerminalTypeRef from the library one by copying model and vendor onto a new
 * no-argument instance. TerminalRegistrationConverter reaches it through ModelConverters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.terminaltype.TerminalTypeRef
import de.evlabex.epos.util.Converter

internal object TerminalTypeRefConverter: Converter<TerminalTypeRef, de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef> {
    override fun convert(o: TerminalTypeRef): de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef {
        return toTerminalTypeRef(o)
    }

    private fun toTerminalTypeRef(terminalTypeRef: TerminalTypeRef): de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef {
        // Properties are set one by one, so the order of the model and vendor assignments does not
        // matter.
        val ref = de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef()
        ref.model = terminalTypeRef.model
        ref.vendor = terminalTypeRef.vendor
        return ref;
    }
}
