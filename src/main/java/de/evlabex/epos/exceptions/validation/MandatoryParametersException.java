/*
 * Validation error with the all_parameters_are_mandatory message and no format arguments; the
 * no-argument constructor passes a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class MandatoryParametersException extends ValidationException {
    public MandatoryParametersException() {
        this(null);
    }

    public MandatoryParametersException(Throwable cause) {
        super(cause, R.string.all_parameters_are_mandatory);
    }
}
