package de.evlabex.epos.internal.terminal.config.firmware;

/**
 * Interface dummy to provide firmware updated configuration
 */
interface FirmwareConfig {

}
