/*
 * Application updates with no inputs: a check for a newer version, and an update run typed with
 * Event.
 */
package de.evlabex.epos.internal.terminal.config.application;

import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

public interface ExternalApplicationConfig extends ApplicationConfig {

    Single<Boolean> isNewApplicationVersionAvailable();

    CompletableParallel<Event> updateApplication();

}
