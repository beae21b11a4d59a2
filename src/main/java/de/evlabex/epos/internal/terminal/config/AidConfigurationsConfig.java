/*
 * Lets a terminal report whether its AID setup must be sent before every payment, and applies a
 * TerminalConfiguration asynchronously.
 */
package de.evlabex.epos.internal.terminal.config;

import de.evlabex.epos.internal.terminal.model.initialize.TerminalConfiguration;

import io.reactivex.Completable;

public interface AidConfigurationsConfig {

    boolean isAidConfigurationNeededBeforeEveryPayment();

    Completable setTerminalConfigurations(TerminalConfiguration configuration);

}
