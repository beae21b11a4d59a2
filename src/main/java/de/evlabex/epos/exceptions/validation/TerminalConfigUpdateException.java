package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when terminal configuration update failed.
 * Tip: You can use this exception as parent of more specific exception.
 */
public class TerminalConfigUpdateException extends ValidationException {

    /**
     * Creates new instance of TerminalConfigUpdateException.
     */
    public TerminalConfigUpdateException() {
        // Null resolves to the (Throwable) constructor, which supplies the default update-failure
        // message.
        this(null);
    }

    /**
     * Creates new terminal update exception.
     *
     * @param messageId
     *         id of exception message that can be customized inside exception
     * @param messageArgs
     *         args for message, if there are placeholders into message string
     */
    public TerminalConfigUpdateException(int messageId, Object... messageArgs) {
        // Null is the cause here. messageId is a string resource id, e.g.
        // R.string.incorrect_update_files.
        this(null, messageId, messageArgs);
    }

    /**
     * Creates new instance of TerminalConfigUpdateException.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public TerminalConfigUpdateException(Throwable cause) {
        // Default message for this type. Subclasses replace it by calling the (cause, messageId,
        // ...) constructor directly.
        this(cause, R.string.fail_during_terminal_configuration_update);
    }

    /**
     * Creates new terminal update exception.
     *
     * @param cause
     *         exception that was the reason for this exception.
     * @param messageId
     *         id of exception message that can be customized inside exception
     * @param messageArgs
     *         args for message, if there are placeholders into message string
     */
    public TerminalConfigUpdateException(Throwable cause, int messageId, Object... messageArgs) {
        // messageArgs may be empty when the message has no placeholders.
        super(cause, messageId, messageArgs);
    }

}
