/*
 * Validation error carrying the there_are_no_configuration_on_backend message; the no-argument
 * constructor delegates with a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class MissingBackendException extends ValidationException {
    public MissingBackendException() {
        this(null);
    }

    public MissingBackendException(Throwable cause) {
        super(cause, R.string.there_are_no_configuration_on_backend);
    }
}
