package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is no terminal AID configuration on backend.
 */
public class TerminalAidConfigurationException extends ValidationException {
    public TerminalAidConfigurationException() {
        this(null);
    }

    /**
     * Fixed message with no arguments; the one-argument form only adds a chained cause.
     */
    public TerminalAidConfigurationException(Throwable cause) {
        super(cause, R.string.there_is_no_aid_configuration_on_backend);
    }
}
