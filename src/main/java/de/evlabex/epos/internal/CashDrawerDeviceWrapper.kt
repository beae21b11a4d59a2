/*
 * Presents a selected cash drawer device through the public CashDrawerDevice type. Each access
 * reads the id, display name and communication type from the wrapped device.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.drawer.CashDrawerDevice
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension

/**
 * [CashDrawerDevice] wrapper exposing the device's extension as [EposCashDrawerExtension].
 * @see EposCashDrawerExtension
 */
internal class CashDrawerDeviceWrapper(private val device: CashDrawerDevice) : CashDrawerDevice{

    /**
     * Cast on every read, so the wrapped device's extension must implement
     * EposCashDrawerExtension.
     */
    override val extension: EposCashDrawerExtension
        get() = device.extension as EposCashDrawerExtension

    override val communicationType: CommunicationType
        get() = device.communicationType

    override val deviceId: String
        get() = device.deviceId

    override val displayName: String
        get() = device.displayName
}
