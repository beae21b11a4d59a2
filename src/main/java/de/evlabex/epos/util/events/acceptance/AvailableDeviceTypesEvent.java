/*
 * Generic prompt listing device extensions of one kind; the receiver picks one by list index or
 * cancels.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.util.events.Event;

import java.util.List;

public interface AvailableDeviceTypesEvent<TYPE extends EposPublicExtension>
        extends Event {

    List<TYPE> getExtensions();

    void select(int which);

    void cancel();
}
