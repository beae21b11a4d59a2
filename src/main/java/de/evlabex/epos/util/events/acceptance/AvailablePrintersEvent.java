/*
 * Selection event offering uninitialized printer devices to choose from.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.printer.UninitializedPrinterDevice;

public interface AvailablePrintersEvent extends AvailableDevicesEvent<UninitializedPrinterDevice> {
}
