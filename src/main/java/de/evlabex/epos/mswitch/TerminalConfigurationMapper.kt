/*
 * Converts a switch TerminalConfigurationSet into the public configuration
 * TerminalConfigurationSet. The object is stateless and implements the RxJava Function interface,
 * so it can be passed directly to a map operator.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.ModelConverters
import de.evlabex.epos.mswitch.model.terminal.TerminalConfigurationSet
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.configuration.TerminalConfigurationSet as PublicTerminalConfigurationSet

import io.reactivex.functions.Function

internal object TerminalConfigurationMapper :
    Function<TerminalConfigurationSet, PublicTerminalConfigurationSet> {
    override fun apply(set: TerminalConfigurationSet): PublicTerminalConfigurationSet =
        convertTerminalConfiguration(set)

    private fun convertTerminalConfiguration(set: TerminalConfigurationSet): PublicTerminalConfigurationSet {
        // The mapping rules come from ModelConverters.terminalConfigurationSetConverter.
        return Converters.convert(set, ModelConverters.terminalConfigurationSetConverter)
    }
}
