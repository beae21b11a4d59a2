package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when validation of file(s) for terminal update failed.
 */
public class InvalidTerminalUpdateException extends ValidationException {

    /**
     * Creates new instance of InvalidTerminalUpdateException.
     */
    public InvalidTerminalUpdateException() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of InvalidTerminalUpdateException.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public InvalidTerminalUpdateException(Throwable cause) {
        // Fixed message; unlike TerminalConfigUpdateException, this type cannot be given another
        // message id or arguments.
        super(cause, R.string.terminal_update_files_validation_error);
    }
}
