/*
 * Validation error with the terminal_configuration_is_required message and no format arguments;
 * the no-argument constructor delegates with a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class MissingTerminalConfigurationException extends ValidationException {
    public MissingTerminalConfigurationException() {
        this(null);
    }

    public MissingTerminalConfigurationException(Throwable cause) {
        super(cause, R.string.terminal_configuration_is_required);
    }
}
