/*
 * Validation error whose params become format arguments of the mandatory_parameters message; the
 * cause-less form delegates with a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class MissingParamException extends ValidationException {
    public MissingParamException(Object... params) {
        this(null, params);
    }

    public MissingParamException(Throwable cause, Object... params) {
        super(cause, R.string.mandatory_parameters, params);
    }
}
