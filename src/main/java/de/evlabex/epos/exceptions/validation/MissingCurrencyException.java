/*
 * Validation error with the currency_can_not_be_null message and no format arguments; the
 * no-argument constructor passes a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class MissingCurrencyException extends ValidationException {
    public MissingCurrencyException() {
        this(null);
    }

    public MissingCurrencyException(Throwable cause) {
        super(cause, R.string.currency_can_not_be_null);
    }
}
