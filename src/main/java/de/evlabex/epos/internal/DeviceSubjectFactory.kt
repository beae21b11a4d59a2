/*
 * Turns a SingleSubject<Int> and a list of uninitialized printer devices into an
 * AvailablePrintersEventImpl. PrinterManagerImpl hands the shared DEVICE_FACTORY to
 * DeviceDiscoverer, which can call it as a two-argument function through invoke.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.printer.UninitializedPrinterDevice
import de.evlabex.epos.internal.selection.AvailablePrintersEventImpl

import io.reactivex.subjects.SingleSubject

internal class DeviceSubjectFactory private constructor() :
    Function2<SingleSubject<Int>, List<UninitializedPrinterDevice>, AvailablePrintersEventImpl> {
    private fun createDeviceHolder(
        subject: SingleSubject<Int>,
        devices: List<UninitializedPrinterDevice>
    ): AvailablePrintersEventImpl {
        return AvailablePrintersEventImpl(subject, devices)
    }

    override fun invoke(
        subject: SingleSubject<Int>,
        devices: List<UninitializedPrinterDevice>
    ): AvailablePrintersEventImpl {
        return createDeviceHolder(subject, devices)
    }

    companion object {
        /**
         * The only instance, since the constructor is private; it holds no state.
         */
        val DEVICE_FACTORY = DeviceSubjectFactory()
    }
}
