package de.evlabex.epos.extension.terminal

/**
 * Adds the serial number to the uninitialized terminal device contract.
 */
interface TerminalDevice : UninitializedTerminalDevice {
    /**
     * Serial number of a terminal.
     */
    val serialNumber: String
}
