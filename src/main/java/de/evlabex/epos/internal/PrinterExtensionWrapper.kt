/*
 * Adapts an internal PrinterExtension to the public EposPrinterExtension interface by forwarding
 * vendor, paper width, model name, and extension version and name. PrinterManagerImpl returns it
 * from getSelectedExtension, so callers see only the public interface.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.internal.printer.PrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice
import de.evlabex.epos.extension.printer.UninitializedPrinterDevice

import io.reactivex.Single

class PrinterExtensionWrapper(private val extension: PrinterExtension<PrinterDevice, UninitializedPrinterDevice>) :
    EposPrinterExtension {
    override fun getVendor(): String {
        return extension.vendor
    }

    /**
     * Hands back the wrapped Single unchanged, adding no scheduler or error handling.
     */
    override fun getPaperWidth(): Single<Int> {
       return extension.paperWidth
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
