/*
 * Configuration-file updates with no inputs: a check whether a newer version exists, and an update
 * run typed with Event.
 */
package de.evlabex.epos.internal.terminal.config.files;

import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

public interface ExternalConfigurationFilesConfig extends ConfigurationFilesConfig {

    Single<Boolean> isNewConfigurationFilesVersionAvailable();

    CompletableParallel<Event> updateConfigurationFiles();

}
