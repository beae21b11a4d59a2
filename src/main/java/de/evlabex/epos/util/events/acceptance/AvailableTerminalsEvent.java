/*
 * Selection event offering uninitialized terminal devices to choose from.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice;

public interface AvailableTerminalsEvent extends AvailableDevicesEvent<UninitializedTerminalDevice> {
}
