/*
 * Maps an mswitch Status to the terminal-model Status by constant name.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.enums.Status
import de.evlabex.epos.util.Converter

internal object StatusConverter: Converter<Status, de.evlabex.epos.model.terminal.Status> {
    override fun convert(o: Status): de.evlabex.epos.model.terminal.Status {
        return toStatus(o)
    }

    private fun toStatus(status: Status): de.evlabex.epos.model.terminal.Status {
        // valueOf throws IllegalArgumentException when the target enum has no constant of the same
        // name, so both enums must keep matching names.
        return de.evlabex.epos.model.terminal.Status.valueOf(status.name)
    }
}
