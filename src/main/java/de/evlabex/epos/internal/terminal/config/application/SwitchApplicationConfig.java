/*
 * Caller-driven application updates: read the current version, ask whether the latest update
 * suffices, and update from a source URL and a String-keyed map of byte arrays.
 */
package de.evlabex.epos.internal.terminal.config.application;

import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

import java.util.Map;

public interface SwitchApplicationConfig extends ApplicationConfig {

    Single<String> getApplicationVersion();

    Single<Boolean> isLatestApplicationUpdateSufficient();

    CompletableParallel<Event> updateApplication(String sourceUrl, Map<String, byte[]> dataSizes);

}
