/*
 * Firmware updates with no inputs: a check for a newer firmware version, and an update run typed
 * with Event.
 */
package de.evlabex.epos.internal.terminal.config.firmware;

import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

public interface ExternalFirmwareConfig extends FirmwareConfig {

    Single<Boolean> isNewFirmwareVersionAvailable();

    CompletableParallel<Event> updateFirmware();

}
