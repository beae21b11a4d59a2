/*
 * Generic prompt listing devices of one kind; the receiver chooses one by list index or cancels.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.EposDevice;
import de.evlabex.epos.util.events.Event;

import java.util.List;

public interface AvailableDevicesEvent<DEVICE extends EposDevice> extends Event {

    List<DEVICE> getDevices();

    void select(int which);

    void cancel();
}
