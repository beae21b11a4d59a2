/*
 * Presents a ScannerDevice as a ScannerDevice whose communication type, id and display name are
 * read from the wrapped instance on every access. The extension is exposed as an
 * EposScannerExtension. Both device and wrapped hold the same instance, assigned once in init.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.scanner.EposScannerExtension
import de.evlabex.epos.extension.scanner.ScannerDevice

class ScannerDeviceWrapper(device: ScannerDevice) : ScannerDevice {

    val device: ScannerDevice
    private val wrapped: ScannerDevice

    /**
     * The cast throws ClassCastException if the wrapped device reports an extension of another
     * type.
     */
    val scannerExtension: EposScannerExtension
        get() = wrapped.extension as EposScannerExtension

    override val extension: EposScannerExtension
        get() = scannerExtension

    override val communicationType: CommunicationType
        get() = wrapped.communicationType

    override val deviceId: String
        get() = wrapped.deviceId

    override val displayName: String
        get() = wrapped.displayName

    init {
        wrapped = device
        this.device = device
    }
}
