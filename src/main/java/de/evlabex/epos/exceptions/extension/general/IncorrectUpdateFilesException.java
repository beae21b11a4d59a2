package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.validation.TerminalConfigUpdateException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when validation of terminal files failed.
 */
public class IncorrectUpdateFilesException extends TerminalConfigUpdateException {

    /**
     * Creates new instance of IncorrectUpdateFilesException
     */
    public IncorrectUpdateFilesException() {
        // Null resolves to the (Throwable) constructor below, so nothing is chained.
        this(null);
    }

    /**
     * Creates new instance of IncorrectUpdateFilesException
     *
     * @param cause
     *         {@inheritDoc}
     */
    public IncorrectUpdateFilesException(Throwable cause) {
        // Picks the parent's (cause, messageId, args) constructor with no args, which replaces its
        // default failure message. Catches of TerminalConfigUpdateException also receive this
        // exception.
        super(cause, R.string.incorrect_update_files);
    }
}
