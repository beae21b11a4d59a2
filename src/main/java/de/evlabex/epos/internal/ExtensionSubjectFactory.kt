/*
 * Turns a SingleSubject<Int> and a list of printer extensions into an
 * AvailablePrinterTypesEventImpl. PrinterManagerImpl hands the shared EXTENSION_FACTORY to
 * DeviceDiscoverer, which can call it as a two-argument function through invoke.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.printer.EposPrinterExtension
import de.evlabex.epos.internal.selection.AvailablePrinterTypesEventImpl

import io.reactivex.subjects.SingleSubject

internal class ExtensionSubjectFactory private constructor() :
    Function2<SingleSubject<Int>, List<EposPrinterExtension>, AvailablePrinterTypesEventImpl> {
    private fun createExtensionHolder(
        subject: SingleSubject<Int>,
        extensions: List<EposPrinterExtension>
    ): AvailablePrinterTypesEventImpl {
        return AvailablePrinterTypesEventImpl(subject, extensions)
    }

    override fun invoke(
        subject: SingleSubject<Int>,
        extensions: List<EposPrinterExtension>
    ): AvailablePrinterTypesEventImpl {
        return createExtensionHolder(subject, extensions)
    }

    companion object {
        /**
         * The only instance, since the constructor is private; it holds no state, so one object
         * serves every call.
         */
        val EXTENSION_FACTORY = ExtensionSubjectFactory()
    }
}
