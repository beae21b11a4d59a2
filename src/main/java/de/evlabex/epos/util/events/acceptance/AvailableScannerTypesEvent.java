/*
 * Selection event offering scanner extensions as the choosable device types.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.scanner.EposScannerExtension;

public interface AvailableScannerTypesEvent extends AvailableDeviceTypesEvent<EposScannerExtension> {
}
