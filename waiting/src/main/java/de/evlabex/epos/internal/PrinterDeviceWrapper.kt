package de.evlabex.epos.internal

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice

/**
 * Delegates every call to the wrapped device, exposing only the PrinterDevice interface.
 */
class PrinterDeviceWrapper(private val device: PrinterDevice) :
    PrinterDevice {
    /**
     * Re-read on each access, not cached. Throws ClassCastException if the device's extension is
     * not an EposPrinterExtension.
     */
    private val nativeExtension: EposPrinterExtension
        get() = device.getExtension() as EposPrinterExtension

    override fun getExtension(): EposPublicExtension {
        return this.nativeExtension
    }

    override fun getCommunicationType(): CommunicationType {
        return device.getCommunicationType()
    }

    override fun getDeviceId(): String {
        return device.getDeviceId()
    }

    override fun getDisplayName(): String {
        return device.getDisplayName()
    }
}
