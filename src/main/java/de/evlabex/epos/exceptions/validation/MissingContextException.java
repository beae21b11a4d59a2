/*
 * Validation error with the context_can_not_be_null message from the extension resources; both
 * constructors end in one superclass call.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when Context object is null.
 */
public class MissingContextException extends ValidationException {
    public MissingContextException() {
        this(null);
    }

    public MissingContextException(Throwable cause) {
        super(cause, R.string.context_can_not_be_null);
    }
}
