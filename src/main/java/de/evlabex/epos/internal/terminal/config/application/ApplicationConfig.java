package de.evlabex.epos.internal.terminal.config.application;

/**
 * Interface dummy to provide app updated configuration
 */
interface ApplicationConfig {

}
