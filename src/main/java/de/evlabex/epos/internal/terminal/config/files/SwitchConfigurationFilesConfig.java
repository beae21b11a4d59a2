/*
 * Configuration-file updates that take a String-keyed map of byte arrays, alongside a check of
 * whether the latest update already suffices.
 */
package de.evlabex.epos.internal.terminal.config.files;

import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;

import io.reactivex.Single;

import java.util.Map;

public interface SwitchConfigurationFilesConfig extends ConfigurationFilesConfig {

    Single<Boolean> isLatestConfigurationFilesUpdateSufficient();

    CompletableParallel<Event> updateConfigurationFiles(Map<String, byte[]> dataSizes);

}
