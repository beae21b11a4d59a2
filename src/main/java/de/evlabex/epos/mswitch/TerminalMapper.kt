/*
 * Converts a switch Terminal into the public Terminal model as a stateless RxJava Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.ModelConverters
import de.evlabex.epos.mswitch.model.terminal.Terminal
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.terminal.Terminal as PublicTerminal

import io.reactivex.functions.Function

internal object TerminalMapper : Function<Terminal, PublicTerminal> {
    override fun apply(terminal: Terminal): PublicTerminal = convertTerminal(terminal)

    private fun convertTerminal(terminal: Terminal): PublicTerminal {
        // Field mapping is owned by ModelConverters.terminalConverter, the same holder that
        // supplies the configuration, update and RKI artifact converters.
        return Converters.convert(terminal, ModelConverters.terminalConverter)
    }
}
