/*
 * Stands in as a printer device that is its own printer extension: every name and id is empty
 * text, the communication type is OTHER and the paper width is zero.
 */
package de.evlabex.epos.internal.defaults

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice

import io.reactivex.Single

/**
 * Null implementation of the extension and device interface.
 */
object NullDeviceHolder : EposPrinterExtension, PrinterDevice {

    fun asPrinterExtension(): EposPrinterExtension = this

    /**
     * Goes through asPrinterExtension, so the device and its extension are one instance.
     */
    override val extension: EposPrinterExtension
        get() = asPrinterExtension()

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

    /**
     * Succeeds at once with 0 rather than failing.
     */
    override fun getPaperWidth(): Single<Int> = Single.just(0)
}
