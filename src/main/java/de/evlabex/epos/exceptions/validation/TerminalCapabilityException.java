package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is no terminal capability configuration on backend.
 */
public class TerminalCapabilityException extends ValidationException {
    /**
     * Fixed message with no arguments; the one-argument form only adds a chained cause.
     */
    public TerminalCapabilityException() {
        this(null);
    }

    public TerminalCapabilityException(Throwable cause) {
        super(cause, R.string.there_is_no_terminal_capability_configuration_on_backend);
    }
}
