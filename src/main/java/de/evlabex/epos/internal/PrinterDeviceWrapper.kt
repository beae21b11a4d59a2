/*
 * Exposes a PrinterDevice through a separate object that forwards every property to the wrapped
 * device, with the extension narrowed to EposPrinterExtension. PrinterManagerImpl returns it from
 * getSelectedDevice.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.extension.printer.PrinterDevice

class PrinterDeviceWrapper(private val device: PrinterDevice) :
    PrinterDevice {
    /**
     * A getter, so the cast runs on each read and throws ClassCastException when the device's
     * extension is not an EposPrinterExtension.
     */
    private val nativeExtension: EposPrinterExtension
        get() = device.extension as EposPrinterExtension

    override val extension: EposPrinterExtension
        get() = this.nativeExtension

    override val communicationType: CommunicationType
        get() = device.communicationType

    override val deviceId: String
        get() = device.deviceId

    override val displayName: String
        get() = device.displayName
}
