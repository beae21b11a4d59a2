package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is no terminal profile on backend.
 */
public class TerminalProfileException extends ValidationException {
    /**
     * Fixed message with no arguments; null cause means nothing chained.
     */
    public TerminalProfileException() {
        this(null);
    }

    public TerminalProfileException(Throwable cause) {
        super(cause, R.string.there_is_no_terminal_profile_on_backend);
    }
}
