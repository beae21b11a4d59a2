/*
 * Stands in as a scanner device that is its own scanner extension, answering every name and id
 * with empty text and the communication type with OTHER.
 */
package de.evlabex.epos.internal.defaults

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.scanner.EposScannerExtension
import de.evlabex.epos.extension.scanner.ScannerDevice

/**
 * Null implementation of the scanner extension and device interface.
 */
object NullScanner :
        EposScannerExtension,
        ScannerDevice {

    fun asScannerExtension(): EposScannerExtension = this

    /**
     * Resolves through asScannerExtension to this same singleton, so the device and its extension
     * are one instance.
     */
    override val extension: EposScannerExtension
        get() = asScannerExtension()

    override fun getExtensionVersion(): String = ""

    override fun getExtensionName(): String = ""

    override fun getVendor(): String = ""

    override fun getModelName(): String = ""

    override val displayName: String
        get() = ""

    override val deviceId: String
        get() = ""

    override val communicationType: CommunicationType
        get() = CommunicationType.OTHER

}
