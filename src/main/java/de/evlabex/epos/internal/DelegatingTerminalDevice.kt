/*
 * Wraps a TerminalDevice and forwards communication type, device id, display name and serial
 * number to it on every read, while presenting its extension as an EposTerminalExtension.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.terminal.EposTerminalExtension
import de.evlabex.epos.extension.terminal.TerminalDevice

internal class DelegatingTerminalDevice(private val device: TerminalDevice) :
    TerminalDevice {

    override val extension: EposTerminalExtension
        get() = terminalExtension

    /**
     * The cast runs on each access and throws ClassCastException if the wrapped device's extension
     * is not an EposTerminalExtension.
     */
    val terminalExtension: EposTerminalExtension
        get() = device.extension as EposTerminalExtension

    override val communicationType: CommunicationType
        get() = device.communicationType

    override val deviceId: String
        get() = device.deviceId

    override val displayName: String
        get() = device.displayName

    override val serialNumber: String
        get() = device.serialNumber
}
