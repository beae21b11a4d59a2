/*
 * Stands in as a payment terminal device that is its own terminal extension, with empty text for
 * every name, the id and the serial number, and OTHER as the communication type.
 */
package de.evlabex.epos.internal.defaults

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.terminal.EposTerminalExtension
import de.evlabex.epos.extension.terminal.TerminalDevice

/**
 * Null implementation of the extension and device interface.
 */
object NullObjects2 : EposTerminalExtension, TerminalDevice {

    /**
     * Returns this same singleton through asTerminalExtension, so the device and its extension are
     * one instance.
     */
    override val extension: EposTerminalExtension
        get() = asTerminalExtension()

    override fun getExtensionVersion(): String = ""

    override fun getExtensionName(): String = ""

    override fun getVendor(): String = ""

    override fun getModelName(): String = ""

    override val serialNumber: String
        get() = ""

    override val displayName: String
        get() = ""

    override val deviceId: String
        get() = ""

    override val communicationType: CommunicationType
        get() = CommunicationType.OTHER

    fun asTerminalExtension(): EposTerminalExtension = this
}
