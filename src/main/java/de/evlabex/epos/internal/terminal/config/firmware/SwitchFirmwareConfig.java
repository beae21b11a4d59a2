/*
 * Caller-driven firmware updates: read the firmware version, ask whether the latest update
 * suffices, and update from a source URL and a String-keyed map of byte arrays.
 */
package de.evlabex.epos.internal.terminal.config.firmware;

import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

import java.util.Map;

public interface SwitchFirmwareConfig extends FirmwareConfig {

    Single<String> getFirmwareVersion();

    Single<Boolean> isLatestFirmwareUpdateSufficient();

    CompletableParallel<Event> updateFirmware(String sourceUrl, Map<String, byte[]> dataSizes);

}
