/*
 * Declares a single-method contract that, given a terminal device and a terminal extension,
 * asynchronously supplies a terminal configuration set as an RxJava Single.
 */
package de.evlabex.epos.internal.config

import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.model.configuration.TerminalConfigurationSet

import io.reactivex.Single

/**
 * Because this is a fun interface, a Kotlin lambda taking both parameters can implement it.
 */
fun interface TerminalConfigProvider {
    /**
     * The returned Single emits exactly one configuration set or signals an error.
     */
    fun fetchConfiguration(
        terminalDevice: TerminalDevice,
        terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>
    ): Single<TerminalConfigurationSet>
}
