/*
 * Selection event offering printer extensions as the choosable device types.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.printer.EposPrinterExtension;

public interface AvailablePrinterTypesEvent extends AvailableDeviceTypesEvent<EposPrinterExtension> {
}
