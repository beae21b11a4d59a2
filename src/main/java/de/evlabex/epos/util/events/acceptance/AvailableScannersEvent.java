/*
 * Selection event offering uninitialized scanner devices to choose from.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.scanner.UninitializedScannerDevice;

public interface AvailableScannersEvent extends AvailableDevicesEvent<UninitializedScannerDevice> {
}
