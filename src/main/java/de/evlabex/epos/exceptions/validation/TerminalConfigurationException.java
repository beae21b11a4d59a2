/*
 * Validation error with the terminal_configuration_are_empty message and no format arguments; the
 * no-argument constructor delegates with a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class TerminalConfigurationException extends ValidationException {
    public TerminalConfigurationException() {
        this(null);
    }

    public TerminalConfigurationException(Throwable cause) {
        super(cause, R.string.terminal_configuration_are_empty);
    }
}
