package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is more then one file for Terminal Application update.
 */
public class TerminalApplicationFileException extends ValidationException {

    /**
     * Default constructor for TerminalApplicationFileException.
     */
    public TerminalApplicationFileException() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of TerminalApplicationFileException.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public TerminalApplicationFileException(Throwable cause) {
        // Shares its message with TerminalUpdateFileException, but passes no file names as
        // arguments.
        super(cause, R.string.there_can_be_only_one_file_during_update);
    }
}
