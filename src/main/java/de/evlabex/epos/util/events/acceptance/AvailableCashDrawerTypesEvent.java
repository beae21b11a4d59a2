/*
 * Selection event offering cash drawer extensions as the choosable device types.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.drawer.EposCashDrawerExtension;

public interface AvailableCashDrawerTypesEvent
        extends AvailableDeviceTypesEvent<EposCashDrawerExtension> {
}
