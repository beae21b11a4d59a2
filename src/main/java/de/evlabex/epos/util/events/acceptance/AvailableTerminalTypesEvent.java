/*
 * Selection event offering terminal extensions as the choosable device types.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.terminal.EposTerminalExtension;

public interface AvailableTerminalTypesEvent extends AvailableDeviceTypesEvent<EposTerminalExtension> {
}
