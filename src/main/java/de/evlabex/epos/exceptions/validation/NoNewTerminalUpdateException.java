/*
 * Validation error with the there_is_no_new_terminal_update_on_backend message and no arguments;
 * the no-argument constructor passes a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class NoNewTerminalUpdateException extends ValidationException {
    public NoNewTerminalUpdateException() {
        this(null);
    }

    public NoNewTerminalUpdateException(Throwable cause) {
        super(cause, R.string.there_is_no_new_terminal_update_on_backend);
    }
}
