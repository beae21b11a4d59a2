/*
 * Validation error with the sale_can_not_be_null message and no arguments; the no-argument
 * constructor passes a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class MissingSaleException extends ValidationException {
    public MissingSaleException() {
        this(null);
    }

    public MissingSaleException(Throwable cause) {
        super(cause, R.string.sale_can_not_be_null);
    }
}
