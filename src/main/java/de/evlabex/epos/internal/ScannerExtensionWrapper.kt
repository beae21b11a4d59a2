/*
 * Adapts an internal ScannerExtension to the public EposScannerExtension by forwarding vendor,
 * model name, extension version and extension name to the wrapped object on each call. Nothing is
 * cached, so the results always reflect the wrapped extension's current values.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.scanner.EposScannerExtension
import de.evlabex.epos.extension.scanner.ScannerDevice
import de.evlabex.epos.extension.scanner.UninitializedScannerDevice

class ScannerExtensionWrapper(private val extension: de.evlabex.epos.internal.scanner.ScannerExtension<ScannerDevice, UninitializedScannerDevice>) : EposScannerExtension {

    override fun getVendor(): String {
        return extension.vendor
    }

    override fun getModelName(): String {
        return extension.modelName
    }

    override fun getExtensionVersion(): String {
        return extension.extensionVersion
    }

    override fun getExtensionName(): String {
        return extension.extensionName
    }
}
