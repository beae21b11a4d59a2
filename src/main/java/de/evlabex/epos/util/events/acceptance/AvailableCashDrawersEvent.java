/*
 * Selection event offering uninitialized cash drawer devices for the user to pick.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice;

public interface AvailableCashDrawersEvent
        extends AvailableDevicesEvent<UninitializedCashDrawerDevice> {
}
