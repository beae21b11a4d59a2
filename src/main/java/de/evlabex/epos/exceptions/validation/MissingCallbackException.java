/*
 * Validation error with the callback_can_not_be_null message from the extension resources; both
 * constructors end in one superclass call.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when Callback object is null.
 */
public class MissingCallbackException extends ValidationException {
    public MissingCallbackException() {
        this(null);
    }

    public MissingCallbackException(Throwable cause) {
        super(cause, R.string.callback_can_not_be_null);
    }
}
