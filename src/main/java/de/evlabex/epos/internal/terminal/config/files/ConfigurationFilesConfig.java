package de.evlabex.epos.internal.terminal.config.files;

/**
 * Interface dummy to provide configuration files updated configuration
 */
interface ConfigurationFilesConfig {

}
