/*
 * Maps an mswitch Priority to a Severity by matching the priority's one-letter constant name
 * against each Severity's switchName character.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.terminal.Severity
import de.evlabex.epos.mswitch.model.enums.Priority
import de.evlabex.epos.util.Converter

internal object PriorityConverter: Converter<Priority, Severity> {
    override fun convert(o: Priority): Severity {
        return toSeverity(o)
    }

    private fun toSeverity(priority: Priority): Severity {
        val s = priority.name
        // A name such as "AB" is rejected here before any search; s[0] below relies on this length
        // check.
        if (s.length != 1) {
            throw IllegalArgumentException("Switch name can be only one letter")
        }
        val values = Severity.values()
        // The first match in declaration order wins, so a duplicate switchName resolves to the
        // earlier Severity.
        for (severity in values) {
            if (severity.switchName == s[0]) {
                return severity
            }
        }
        throw IllegalArgumentException(String.format("Severity for switch name %s was not found", s))
    }
}
