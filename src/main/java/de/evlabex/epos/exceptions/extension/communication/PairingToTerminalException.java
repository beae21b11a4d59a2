package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when happen something wrong by communication between bluetooth devices (pairing).
 */
public class PairingToTerminalException extends CommunicationException {
    /**
     * Fixed pairing-failed message with no arguments; the cause, when given, carries the detail.
     */
    public PairingToTerminalException(EposPublicExtension extension) {
        this(extension, null);
    }

    public PairingToTerminalException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.pairing_to_terminal_failed);
    }
}
