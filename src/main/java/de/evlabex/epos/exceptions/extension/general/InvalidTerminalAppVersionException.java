package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when the terminal returned an invalid version of terminal application.
 */
public class InvalidTerminalAppVersionException extends ExtensionException {

    /**
     * Default constructor for InvalidTerminalAppVersionException.
     *
     * @param extension
     *         extension that threw exception
     */
    public InvalidTerminalAppVersionException(EposPublicExtension extension) {
        // Null cause: no underlying exception is chained.
        this(extension, null);
    }

    /**
     * Creates new instance of {@code InvalidTerminalAppVersionException}.
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     */
    public InvalidTerminalAppVersionException(EposPublicExtension extension, Throwable cause) {
        // Fixed message with no arguments, so the rejected application version value never appears
        // in the text.
        super(extension, cause, R.string.terminal_returned_invalid_terminal_application_version);
    }
}
